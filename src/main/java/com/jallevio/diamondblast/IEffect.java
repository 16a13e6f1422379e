/*
 * render() both advances and draws one frame, so owners call it every frame until isFinish() is
 * true.
 */
package com.jallevio.diamondblast;

/**
 * An animation drawn with the app's SpriteBatch until it reports itself finished.
 */
public interface IEffect {

	public void render();

	public boolean isFinish();

	public void setPosition(int x, int y);
}
