/*
 * configuration() builds the LWJGL window settings apart from main() so other launches, such as
 * the test window, can reuse them; main() starts PikachuApp with the desktop request handler.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Starts the game in a desktop window of the game's 640:960 shape.
 */
public class DesktopLauncher {

	public static LwjglApplicationConfiguration configuration() {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Gems";
		// The backgrounds are not powers of two.
		config.useGL20 = true;
		// 480x720 is the 640x960 layout scaled by 3/4, so the shape is kept.
		config.width = 480;
		config.height = 720;
		return config;
	}

	public static void main(String[] args) {
		new LwjglApplication(new PikachuApp(new DesktopRequestHandler()), configuration());
	}
}
