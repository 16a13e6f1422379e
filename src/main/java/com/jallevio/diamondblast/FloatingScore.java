/*
 * Each draw() advances the object's own clock by the frame delta, then chooses a motion by
 * constructor: an AnimType from the last two constructors overrides type. Images and texts share
 * that path, and text is centred by its bounds at the current scale. Once finished, draw() does
 * nothing and isFinished() stays true, so the owner can drop it; ZoomInOut never finishes.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A text or image animated about a centre point. It either pops up and fades (type 0), flies to a
 * target and ends there (the type tells StateGame what to apply on arrival), zooms once and ends
 * (ZoomOut), or pulses without end (ZoomInOut).
 */
public class FloatingScore {

	/**
	 * Null for the moving forms, which then go by type.
	 */
	public enum AnimType {
		ZoomOut, ZoomInOut
	}

	/**
	 * 0 for the default pop-up and 1 for the seven-argument form; the eight-argument form takes
	 * any value from its caller.
	 */
	public int type;

	private PikachuApp _game;
	private BitmapFont _font;
	private String _text;
	private TextureRegion _image;
	private float _x, _y, _toX, _toY;
	private AnimType _animType;

	private double _animTime = 0;
	private double _animTotalTime;
	private boolean _isFinished = false;

	public FloatingScore(PikachuApp game, BitmapFont font, String text, float x, float y) {
		// The target is 40 below in y; type 0 eases towards it while fading.
		this(game, font, text, x, y, x, y - 40, 0);
	}

	public FloatingScore(PikachuApp game, BitmapFont font, String text, float x, float y, float toX, float toY) {
		this(game, font, text, x, y, toX, toY, 1);
	}

	public FloatingScore(PikachuApp game, BitmapFont font, String text, float x, float y, float toX, float toY, int type) {
		_game = game;
		_font = font;
		_text = text;
		_x = x;
		_y = y;
		_toX = toX;
		_toY = toY;
		this.type = type;
		// Moves last 0.8 s; the AnimType forms replace this with 1.2 s.
		_animTotalTime = 0.8;
	}

	public FloatingScore(PikachuApp game, BitmapFont font, String text, float x, float y, AnimType animType) {
		// Type 0 is passed, but the _animType set next takes precedence in draw().
		this(game, font, text, x, y, x, y, 0);
		_animType = animType;
		_animTotalTime = 1.2;
	}

	public FloatingScore(PikachuApp game, TextureRegion image, float x, float y, AnimType animType) {
		// Null font and text are never read, because the non-null _image selects the image branch
		// in draw().
		this(game, null, null, x, y, animType);
		_image = image;
	}

	public boolean isFinished() {
		return _isFinished;
	}

	public void draw() {
		if (_isFinished) {
			return;
		}
		_animTime += Gdx.graphics.getDeltaTime();
		// On the frame that reaches the end, a finishing score returns before drawing, so its last
		// drawn pose is just short of the end.
		if (_animTime >= _animTotalTime) {
			if (_animType == AnimType.ZoomInOut) {
				// ZoomInOut wraps and keeps the overshoot, like a looping effect.
				_animTime -= _animTotalTime;
			} else {
				_isFinished = true;
				return;
			}
		}

		float x = _x, y = _y, scale = 1, alpha = 1;
		if (_animType != null) {
			if (_animType == AnimType.ZoomInOut) {
				// Scale pulses from 1 up to 1.1 and back once every 1.2 s.
				scale = (float) Animation.easeInOutZoom(_animTime, 1, 0.1, _animTotalTime);
			} else {
				// Grows from half size to one and a half, fading over its last 40%.
				scale = (float) Animation.easeOutQuad(_animTime, 0.5, 1, _animTotalTime);
				// Alpha stays 1 until 0.72 s (60% of 1.2 s), then falls to 0: at 0.96 s it is 0.5.
				alpha = (float) Math.min(1, (_animTotalTime - _animTime) / (_animTotalTime * 0.4));
			}
		} else if (type == 0) {
			// Type 0 slows into its target and fades linearly.
			y = (float) Animation.easeOutQuad(_animTime, _y, _toY - _y, _animTotalTime);
			alpha = (float) (1 - _animTime / _animTotalTime);
		} else {
			// Every other type speeds up into its target and arrives fully opaque.
			x = (float) Animation.easeInQuad(_animTime, _x, _toX - _x, _animTotalTime);
			y = (float) Animation.easeInQuad(_animTime, _y, _toY - _y, _animTotalTime);
		}

		SpriteBatch batch = _game.getSpriteBatch();
		Color color = new Color(1, 1, 1, alpha);
		if (_image != null) {
			float w = _image.getRegionWidth() * scale;
			float h = _image.getRegionHeight() * scale;
			batch.setColor(color);
			// (x, y) is the image's centre.
			batch.draw(_image, x - w / 2, y - h / 2, w, h);
			batch.setColor(new Color(1, 1, 1, 1));
		} else {
			// Scale and colour are set on the shared font and reset afterwards to scale 1 and
			// white, so other text drawn with it is unchanged.
			_font.setScale(scale);
			_font.setColor(color);
			BitmapFont.TextBounds bounds = _font.getBounds(_text);
			_font.draw(batch, _text, x - bounds.width / 2, y - bounds.height / 2);
			_font.setColor(new Color(1, 1, 1, 1));
			_font.setScale(1);
		}
	}
}
