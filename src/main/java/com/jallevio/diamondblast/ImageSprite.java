/*
 * Plays a frame animation built from all atlas sprites that share one name, drawn at one shared
 * position. Each render call adds the frame delta to an elapsed counter, steps frames as whole
 * frame lengths pass, and spends one repeat whenever the last frame wraps to the first. isFinish
 * reports when the repeats are used up. The setters change every frame alike, so the look stays
 * steady between frames.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.List;

public class ImageSprite implements IEffect {

	private PikachuApp _game;
	private Array<Sprite> skeleton;
	private int _x;
	private int _y;
	private float _frameLength;
	private float animationElapsed = 0;
	private int currentFrame = 0;
	/**
	 * Cycles left to play; the constructors without a count use 999999, so the effect loops until
	 * setRepeatTime lowers it.
	 */
	private int nRepeat;
	/**
	 * Optional per-frame durations indexed by frame number; it needs an entry for each sprite
	 * because render reads it at currentFrame after every step.
	 */
	private List<Float> _lstFrameLength;
	
	public ImageSprite(PikachuApp game, TextureAtlas atlas, String effectName, int x, int y, float frameLength) {
		
		this._game = game;
		this._x = x;
		this._y = y;
		this.skeleton = atlas.createSprites(effectName);
		
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setPosition(_x, _y);
		}
		
		this._frameLength = frameLength;
		this.nRepeat = 999999;
	}
	
	public ImageSprite(PikachuApp game, TextureAtlas atlas, String effectName, int x, int y, float frameLength, int nRepeat) {
		
		this._game = game;
		this._x = x;
		this._y = y;
		this.skeleton = atlas.createSprites(effectName);
		
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setPosition(_x, _y);
		}
		
		this._frameLength = frameLength;
		this.nRepeat = nRepeat;
	}
	
	
	public ImageSprite(PikachuApp game, TextureAtlas atlas, String effectName, int x, int y, List<Float> lstFrameLength) {
		
		this._game = game;
		this._x = x;
		this._y = y;
		this.skeleton = atlas.createSprites(effectName);
		
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setPosition(_x, _y);
		}
		
		this._lstFrameLength = lstFrameLength;
		// currentFrame is still 0 here, so this takes the first frame's duration.
		this._frameLength = this._lstFrameLength.get(currentFrame);
		this.nRepeat = 999999;
	}
	
	public void render() {
		
		
		SpriteBatch batch = this._game.getSpriteBatch();
		
		animationElapsed += Gdx.graphics.getDeltaTime();
		// Loops so a long delta can skip frames: with frameLength 0.1 and 0.25 elapsed, two frames
		// advance and 0.05 carries over.
		while (animationElapsed > this._frameLength)
		{
			animationElapsed -= this._frameLength;
			// With a single sprite this branch runs on every step, so each frame length costs one
			// repeat.
			if (this.currentFrame == this.skeleton.size - 1)
			{
				this.currentFrame = 0;
				nRepeat--;
			}
			else
			{
				currentFrame++;
			}

			if (this._lstFrameLength != null)
			{
				this._frameLength = this._lstFrameLength.get(currentFrame);
			}
				
		}
		
		skeleton.get(this.currentFrame).draw(batch);
	}
	
	@Override
	public boolean isFinish() {
		return this.nRepeat <= 0;
	}
	
	@Override
	public void setPosition(int x, int y) {
		
		this._x = x;
		this._y = y;
		
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setPosition(_x, _y);
		}
	}
	
	public void setSize(int w, int h) {
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setSize(w, h);
		}
	}
	
	public void rotate(float angle) {
		for (int i = 0; i < this.skeleton.size; i++) {
			// Origin (0, 0) is the sprite's lower-left corner, so frames pivot around the point
			// given to setPosition rather than their centre.
			skeleton.get(i).setOrigin(0, 0);
			
			skeleton.get(i).setRotation(angle);
		}
	}
	
	public void setRegionHeight(int h) {
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setRegionHeight(h);
		}
	}
	
	public void setRegionWidth(int w) {
		for (int i = 0; i < this.skeleton.size; i++) {
			skeleton.get(i).setRegionWidth(w);
		}
	}
	
	public void setRepeatTime(int nTime)
	{
		this.nRepeat = nTime;
	}
}
