/*
 * Drives the game's window from GameWindow.get() through the splash, the menu's buttons, the two
 * mode starts and a window resize. Checks are made on private members read with field, on saved
 * preferences and on the platform calls the window records. Most tests first move the window to
 * the menu with toMenu, so none relies on where another left it. Because touches and keys change
 * states later rather than within the call, tests wait with waitFor or waitForState before
 * asserting.
 */
package com.jallevio.diamondblast;

import static com.jallevio.diamondblast.GameWindow.field;
import static com.jallevio.diamondblast.GameWindow.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntArray;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.lwjgl.openal.AL10;

/**
 * The jobs of the start, the menu and the window (JOBS.md 1 to 9 and 19), played in the game's
 * window.
 */
public class MenuJobsTest {

	/**
	 * Values inside the game are read and written through w.run and w.call, and private members
	 * are reached with field and setField.
	 */
	private final GameWindow w = GameWindow.get();

	@Test
	public void startSavesTheFirstLaunchOnceCountsLaunchesAndMovesTheHandCursor() {
		// FirstLaunch must still equal GameWindow.FIRST_LAUNCH, so the start may not overwrite it,
		// while LaunchCount must be exactly one above GameWindow.LAUNCH_COUNT.
		assertEquals(GameWindow.FIRST_LAUNCH, (long) w.call(() -> w.prefs().getLong("FirstLaunch", 0)));
		assertEquals(GameWindow.LAUNCH_COUNT + 1, (int) w.call(() -> w.prefs().getInteger("LaunchCount", 0)));
		// The splash let the menu in only once its 3 s bar had run.
		assertTrue((Double) field(w.state("StateSplash"), "_animTime") >= 3);

		w.run(() -> Gdx.input.setCursorPosition(240, 360));
		GameWindow.sleep(0.1);
		Vector3 cursor = w.call(() -> new Vector3((Vector3) field(w.app, "_mousePos")));
		// The game is 640 units wide, so in a 480 by 720 window the scale is 640 / 480, and the
		// pointer at (240, 360) must show at about (320, 480).
		float scale = w.call(() -> 640f / Gdx.graphics.getWidth());
		assertEquals(w.call(() -> Gdx.input.getX()) * scale, cursor.x, 1);
		assertEquals(w.call(() -> Gdx.input.getY()) * scale, cursor.y, 2);

		// Halfway through, the splash bar is half its atlas region, still flipped for the y-down
		// camera.
		w.run(() -> {
			StateSplash splash = new StateSplash(w.app);
			setField(splash, "_animTime", 1.5);
			SpriteBatch batch = w.app.getSpriteBatch();
			batch.begin();
			splash.render();
			batch.end();
			TextureRegion bar = (TextureRegion) field(splash, "_loadingActive");
			// At 1.5 of the 3 s run, 195 pixels is half of a 390-pixel region.
			assertEquals(195, bar.getRegionWidth());
			assertTrue(bar.isFlipY());
			// The splash was built only for this check, so it is unloaded here.
			splash.unload();
		});
	}

	/** How many sources play the menu's electric sound. */
	private int electricLoops(StateMenu menu) {
		// Counts the OpenAL sources whose buffer is the one behind _sfElectric and whose state is
		// AL_PLAYING. A count above one means the loop was started again while an earlier one
		// still played.
		return w.call(() -> {
			int buffer = (Integer) field(field(menu, "_sfElectric"), "bufferID");
			IntArray sources = (IntArray) field(Gdx.audio, "allSources");
			int playing = 0;
			for (int i = 0; i < sources.size; i++) {
				if (AL10.alGetSourcei(sources.get(i), AL10.AL_BUFFER) == buffer
						&& AL10.alGetSourcei(sources.get(i), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
					playing++;
				}
			}
			return playing;
		});
	}

	@Test
	public void menuSlidesInPlaysMusicAndShowsAds() {
		StateMenu menu = w.toMenu(true, true);
		// After the slide-in, the Action and Endless buttons must rest at these x positions.
		assertEquals(160, field(field(menu, "_mnAction"), "_x"));
		assertEquals(138, field(field(menu, "_mnEndless"), "_x"));
		assertTrue(w.call(() -> ((Music) field(menu, "_song")).isPlaying()));
		assertFalse(((FloatingScore) field(menu, "_floatingScores")).isFinished());
		w.assertCalled("showAds true");
		// Coming back to the menu keeps one electric loop.
		w.toMenu(true, true);
		assertEquals(1, electricLoops(menu));
	}

	@Test
	public void musicButtonFlipsAndSavesMusic() {
		StateMenu menu = w.toMenu(true, true);
		w.touch(611, 805);
		// Each read passes the opposite of the expected value as its default, so a key that was
		// never saved fails the assert.
		assertFalse(w.call(() -> w.prefs().getBoolean("Music", true)));
		assertFalse(w.call(() -> ((Music) field(menu, "_song")).isPlaying()));
		w.touch(611, 805);
		assertTrue(w.call(() -> w.prefs().getBoolean("Music", false)));
		assertTrue(w.call(() -> ((Music) field(menu, "_song")).isPlaying()));
	}

	@Test
	public void effectButtonFlipsAndSavesEffect() {
		StateMenu menu = w.toMenu(true, true);
		w.touch(549, 805);
		assertFalse(w.call(() -> w.prefs().getBoolean("Effect", true)));
		assertFalse((Boolean) field(menu, "_playSoundEffect"));
		w.touch(549, 805);
		assertTrue(w.call(() -> w.prefs().getBoolean("Effect", false)));
		assertTrue((Boolean) field(menu, "_playSoundEffect"));
	}

	@Test
	public void helpOpensWithTheGiftsAndClosesOnATouchOrBack() {
		StateMenu menu = w.toMenu(true, true);
		w.touch(425, 807);
		w.waitForState(menu, StateMenu.State.Help);
		// The sprites fill _lstEffects after Help opens, not on the touch itself, hence the wait
		// of up to 2 s.
		w.waitFor("the six gift sprites", 2, () -> ((List<?>) field(menu, "_lstEffects")).size() == 6);
		w.touch(320, 300);
		assertSame(StateMenu.State.Active, field(menu, "_state"));

		w.touch(425, 807);
		w.waitForState(menu, StateMenu.State.Help);
		w.key(Keys.BACK);
		assertSame(StateMenu.State.Active, field(menu, "_state"));
	}

	@Test
	public void moreAppsAndBackAskTheStore() {
		w.toMenu(true, true);
		w.touch(487, 807);
		w.waitFor("moreApp", 2, () -> w.calls().contains("moreApp"));
		w.key(Keys.BACK);
		// BACK on the menu must ask for the rate dialog.
		w.assertCalled("showRateDialog");
	}

	@Test
	public void leaderboardSubmitsTheBetterScoreOfEachMode() {
		w.toMenu(true, true);
		w.run(() -> {
			w.prefs().putInteger("Point0", 100);
			w.prefs().putInteger("Best0", 300);
			w.prefs().putInteger("Point1", 700);
			w.prefs().putInteger("Best1", 200);
		});
		// Clearing the calls first makes the list below hold only what this touch caused.
		w.clearCalls();
		w.touch(107, 817);
		w.waitFor("startUI", 2, () -> w.calls().contains("startUI"));
		// Each mode submits the larger of its Point and Best values: 300 from Best0 over Point0's
		// 100, and 700 from Point1 over Best1's 200. Both are sent in mode order and before
		// startUI.
		assertEquals(Arrays.asList("submitScore 300 0", "submitScore 700 1", "startUI"), w.calls());
	}

	@Test
	public void actionButtonStartsAnEightySecondEightByEightGame() {
		StateGame game = w.startAction();
		assertEquals(0, (int) w.call(() -> w.prefs().getInteger("Mode", -1)));
		assertEquals(0, game._levelInfo.mode);
		assertEquals(80, w.timeLeft(), 0);
		Board board = w.board();
		assertEquals(8, board.col);
		assertEquals(8, board.row);
		w.run(() -> {
			// All 64 cells of the new board must pass Board.isNormalCell.
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					assertTrue(Board.isNormalCell(board.getSquare(x, y).getType()));
				}
			}
		});
	}

	@Test
	public void endlessStartsLevelOneAtOnceAndASavedLevelThroughContinue() {
		StateGame game = w.game();
		w.toMenu(true, true);
		// With no saved level, Endless goes straight to the Intro at level 1, whose target 3500
		// matches LevelInfo for level 1 in mode 1.
		w.run(() -> w.prefs().remove("CurrentLevel1"));
		w.touch(320, 649);
		w.waitForState(game, StateGame.State.Intro);
		assertEquals(1, game._levelInfo.mode);
		assertEquals(1, game._levelInfo.level);
		assertEquals(3500, game._levelInfo.targetScore);

		StateMenu menu = w.toMenu(true, true);
		// A saved level 3 makes the menu open its dialog first, and (320, 368) picks up that
		// level.
		w.run(() -> w.prefs().putInteger("CurrentLevel1", 3));
		w.touch(320, 649);
		w.waitForState(menu, StateMenu.State.Dialog);
		w.touch(320, 368);
		w.waitForState(game, StateGame.State.Intro);
		assertEquals(3, game._levelInfo.level);
	}

	@Test
	public void anyWindowShapeShowsTheWholeGameAndClicksLandWhereDrawn() {
		StateMenu menu = w.toMenu(true, true);
		try {
			w.run(() -> Gdx.graphics.setDisplayMode(800, 600, false));
			// A height of 600 over 960 gives a scale of 0.625, so the 640-wide game is drawn 400
			// wide with 200 pixels on each side.
			w.waitFor("the resize", 5, () -> ((Rectangle) field(w.app, "_viewport")).width == 400);
			// 600 / 960 = 0.625 scale, centred sideways: the help button's centre (425, 807) is
			// drawn at (200 + 425 * 0.625, 807 * 0.625).
			w.run(() -> Gdx.input.getInputProcessor().touchDown(466, 504, 0, Buttons.LEFT));
			w.waitForState(menu, StateMenu.State.Help);
			// The hand cursor is drawn where the pointer is in the letterboxed game.
			w.run(() -> Gdx.input.setCursorPosition(300, 150));
			GameWindow.sleep(0.1);
			assertEquals(300, (int) w.call(() -> Gdx.input.getX()));
			// The pointer's x of 300 minus the 200 margin leaves 100, and 100 / 0.625 gives 160 in
			// game units.
			assertEquals(160, w.call(() -> ((Vector3) field(w.app, "_mousePos")).x), 1);
		} finally {
			// Restores 480 by 720 even when an assert fails, so later tests do not start in the
			// 800 by 600 window.
			w.run(() -> Gdx.graphics.setDisplayMode(480, 720, false));
			w.waitFor("the resize back", 5, () -> ((Rectangle) field(w.app, "_viewport")).width == 480);
		}
	}
}
