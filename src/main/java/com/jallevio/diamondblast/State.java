/*
 * While it is current, each screen is also the InputProcessor. Subclasses must supply load,
 * unload, resume, update and render, while pause and assignResources are optional hooks. A state
 * that handles no input at all can leave every handler below as it is.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Base of the game's screens. PikachuApp draws _trMainBg behind the current state and drives it
 * through load, resume, update, render, pause and unload. Input events a state does not handle
 * return false.
 */
public abstract class State implements InputProcessor {

	/**
	 * The app that owns this state, through which it reaches the shared SpriteBatch and switches
	 * state.
	 */
	protected PikachuApp _parent;
	/**
	 * Null until a subclass sets it.
	 */
	protected TextureRegion _trMainBg = null;

	public State(PikachuApp parent) {
		_parent = parent;
	}

	public abstract void load();

	public abstract void unload();

	public abstract void resume();

	public abstract void update(double deltaT);

	public abstract void render();

	public void pause() {
	}

	/**
	 * Runs once the asset manager has finished loading; states bind their regions, sounds and
	 * fonts here.
	 */
	public void assignResources() {
	}

	/**
	 * A new region over the whole loaded texture, so callers may crop and flip it freely.
	 */
	protected TextureRegion loadTexture(AssetManager manager, String fileName) {
		// AssetManager.get throws for a file that is not loaded yet, so this belongs in
		// assignResources or later.
		return new TextureRegion(manager.get(fileName, Texture.class));
	}

	@Override
	public boolean keyDown(int keycode) {
		// False marks the event as not handled; the other input handlers here do the same.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
