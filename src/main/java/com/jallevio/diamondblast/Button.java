/*
 * setBackground gives the image and the hit size, and isClicked tests a point in the same space as
 * _x and _y, restarting a 0.2 s press clock on a hit. The clock only advances inside render(), so
 * isAnimFinish() turns true after a hit only if render() keeps being called.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image button in the 640x960 layout. A hit starts a short press animation; callers run the
 * button's action once isAnimFinish() turns true.
 */
public class Button {

	private PikachuApp _game;
	private int _x;
	private int _y;
	private int _width;
	private int _height;
	private TextureRegion _background = null;

	private double _animTime;
	private double _animTotalTime = 0.2;

	public Button(PikachuApp game, int x, int y, int type) {
		_game = game;
		_x = x;
		_y = y;
		// Starting the clock at its end means a new button is idle, not mid-press.
		_animTime = _animTotalTime;
	}

	/**
	 * The button takes the region's size; null leaves nothing to draw or hit.
	 */
	public void setBackground(TextureRegion background) {
		if (background == null) {
			setBackground(null, 0, 0);
		} else {
			setBackground(background, background.getRegionWidth(), background.getRegionHeight());
		}
	}

	/**
	 * w and h set both the hit area and the drawn size, which may differ from the region's own
	 * size.
	 */
	public void setBackground(TextureRegion background, int w, int h) {
		_background = background;
		_width = w;
		_height = h;
	}

	public void setX(int x) {
		_x = x;
	}

	public void render() {
		if (_background == null) {
			return;
		}
		SpriteBatch batch = _game.getSpriteBatch();

		// While pressed the button shrinks by up to 10% about its centre and grows back.
		double scale = 1;
		if (_animTime < _animTotalTime) {
			_animTime += Gdx.graphics.getDeltaTime();
			// easeInOutZoom with c = 0.1 over 0.2 s peaks at 0.1 s, giving scale 0.9, and returns
			// to 1 at 0.2 s.
			scale = 1 - Animation.easeInOutZoom(Math.min(_animTime, _animTotalTime), 0, 0.1, _animTotalTime);
		}
		float w = (float) (_width * scale);
		float h = (float) (_height * scale);
		// Offsetting by half the lost size keeps the centre fixed: a 100 px button at scale 0.9 is
		// drawn 90 px wide from _x + 5.
		batch.draw(_background, _x + (_width - w) / 2, _y + (_height - h) / 2, w, h);
	}

	/**
	 * True when (x, y) is on the button; the press animation then starts.
	 */
	public boolean isClicked(int x, int y) {
		// The right and top edges are outside, so buttons that share an edge never both take a
		// hit; a button with no background never does.
		if (_background != null && x >= _x && x < _x + _width && y >= _y && y < _y + _height) {
			_animTime = 0;
			return true;
		}
		return false;
	}

	public boolean isAnimFinish() {
		return _animTime >= _animTotalTime;
	}
}
