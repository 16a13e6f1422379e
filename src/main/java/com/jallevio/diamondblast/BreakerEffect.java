/*
 * The constructor cuts the region into four quarters once. Each render() then advances the
 * effect's own clock by the frame delta and eases the quarters apart by up to 40 px. It also turns
 * them up to 180° and fades them, so owners call it every frame until isFinish(). setPosition can
 * move the effect between frames, and a looping effect never reports finished.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A gem breaking apart: the region's four quarters fly out from the centre, turning and fading,
 * for the given seconds. With loop it starts over instead of finishing.
 */
public class BreakerEffect implements IEffect {

	/**
	 * Entry i matches the quarter cut at column i % 2 and row i / 2: quarter 0 moves by (-1, -1),
	 * quarter 3 by (+1, +1), and the sign of DIR_X also sets the way it turns.
	 */
	private static final int[] DIR_X = {-1, 1, -1, 1};
	private static final int[] DIR_Y = {-1, -1, 1, 1};

	private PikachuApp _game;
	private TextureRegion[] _pieces = new TextureRegion[4];
	private int _x;
	private int _y;
	private boolean _loop;
	private float _animTime = 0;
	private float _animTotalTime;

	public BreakerEffect(PikachuApp game, TextureAtlas atlas, String region, int x, int y, boolean loop, float seconds) {
		_game = game;
		_x = x;
		_y = y;
		_loop = loop;
		_animTotalTime = seconds;

		// Quarters are cut in page pixels from an unflipped copy, then take the atlas's flip again.
		TextureRegion image = new TextureRegion(atlas.findRegion(region));
		boolean flipY = image.isFlipY();
		image.flip(false, flipY);
		// Integer halving drops the last pixel column or row of an odd-sized region.
		int w = image.getRegionWidth() / 2;
		int h = image.getRegionHeight() / 2;
		for (int i = 0; i < 4; i++) {
			_pieces[i] = new TextureRegion(image, (i % 2) * w, (i / 2) * h, w, h);
			_pieces[i].flip(false, flipY);
		}
	}

	@Override
	public void render() {
		if (isFinish()) {
			return;
		}
		_animTime += Gdx.graphics.getDeltaTime();
		// A looping run wraps by one period and keeps the overshoot; without loop the clock passes
		// the end, which makes isFinish() true.
		if (_loop && _animTime >= _animTotalTime) {
			_animTime -= _animTotalTime;
		}
		// The last frame of a non-looping run is drawn at exactly t = total, fully transparent.
		float t = Math.min(_animTime, _animTotalTime);
		float distance = (float) Animation.easeOutQuad(t, 0, 40, _animTotalTime);
		float angle = (float) Animation.easeLinear(t, 0, 180, _animTotalTime);

		SpriteBatch batch = _game.getSpriteBatch();
		// Alpha falls linearly, e.g. 0.5 halfway through.
		batch.setColor(new Color(1, 1, 1, 1 - t / _animTotalTime));
		for (int i = 0; i < 4; i++) {
			float w = _pieces[i].getRegionWidth();
			float h = _pieces[i].getRegionHeight();
			// Each quarter starts where it sits in the whole gem and moves away diagonally.
			float px = _x + (DIR_X[i] - 1) * w / 2 + DIR_X[i] * distance;
			// So (_x, _y) is the centre of the whole gem: at distance 0 quarter 0 sits at (_x - w,
			// _y - h) and quarter 3 at (_x, _y).
			float py = _y + (DIR_Y[i] - 1) * h / 2 + DIR_Y[i] * distance;
			// Each quarter turns about its own centre, left quarters one way and right quarters
			// the other.
			batch.draw(_pieces[i], px, py, w / 2, h / 2, w, h, 1, 1, DIR_X[i] * angle);
		}
		// The batch tint is shared, so it is put back to opaque white or later draws would fade
		// too.
		batch.setColor(new Color(1, 1, 1, 1));
	}

	@Override
	public boolean isFinish() {
		return !_loop && _animTime >= _animTotalTime;
	}

	@Override
	public void setPosition(int x, int y) {
		_x = x;
		_y = y;
	}
}
