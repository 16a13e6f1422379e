/*
 * Opens the game once, with DesktopLauncher's configuration, and serves as its request handler,
 * recording each service call as text such as "submitScore 100 0". Test threads never touch game
 * objects directly: call and run post work to the render thread and block on a latch. waitFor
 * polls a condition the same way, and touch turns layout points into window pixels for the current
 * InputProcessor. The board helpers must themselves run inside run().
 */
package com.jallevio.diamondblast;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.math.Rectangle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assume;

/**
 * One game window for the whole test run, as the launcher starts it but with a handler that
 * records the service calls. Everything that touches the game runs on its render thread.
 */
public class GameWindow implements IActivityRequestHandler {

	/**
	 * Written to the preferences before launch so tests can check what create() does with them.
	 */
	public static final long FIRST_LAUNCH = 1234;
	public static final int LAUNCH_COUNT = 4;

	/**
	 * One window per JVM, shared by every test class; skipReason is kept too, so the environment
	 * check runs only once.
	 */
	private static GameWindow window;
	private static String skipReason;

	private final List<String> calls = new ArrayList<String>();
	public PikachuApp app;

	/** The running window; window tests are skipped where it cannot open. */
	public static synchronized GameWindow get() {
		if (window == null && skipReason == null) {
			String arch = System.getProperty("os.arch");
			if (!arch.equals("amd64") && !arch.equals("x86_64")) {
				skipReason = "LWJGL 2.9.0 has no natives for " + arch;
			} else if (System.getenv("DISPLAY") == null) {
				skipReason = "no X display (run the tests under xvfb-run)";
			} else {
				window = new GameWindow();
				window.start();
			}
			if (skipReason != null) {
				System.out.println("Skipping the window tests: " + skipReason);
			}
		}
		// Assume marks the test skipped rather than failed when no window could open.
		Assume.assumeTrue(skipReason, window != null);
		return window;
	}

	private void start() {
		// A saved first launch that create() must keep, and a launch count it must raise.
		Preferences seed = new LwjglPreferences("Settings");
		// Clearing first removes settings left by earlier runs, so every run starts from the same
		// preferences.
		seed.clear();
		seed.putLong("FirstLaunch", FIRST_LAUNCH);
		seed.putInteger("LaunchCount", LAUNCH_COUNT);
		seed.flush();

		LwjglApplicationConfiguration config = DesktopLauncher.configuration();
		// Keeps closing the window from ending the test JVM.
		config.forceExit = false;
		app = new PikachuApp(this);
		new LwjglApplication(app, config);
		// start() blocks until the menu is idle, for up to 30 s.
		waitFor("the menu", 30, () -> current() instanceof StateMenu
				&& field(current(), "_state") == StateMenu.State.Active);
	}

	public State current() {
		return (State) field(app, "_currentState");
	}

	public State state(String name) {
		return (State) ((java.util.Map<?, ?>) field(app, "_states")).get(name);
	}

	public StateGame game() {
		return (StateGame) state("StateGame");
	}

	public Preferences prefs() {
		return Gdx.app.getPreferences("Settings");
	}

	/** Runs the task on the render thread, between two frames, and returns its result. */
	public <T> T call(final Callable<T> task) {
		// Slot 0 holds the result and slot 1 anything thrown; the array lets the posted Runnable
		// hand both back.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					// Catching Throwable keeps a failing assertion from reaching the render loop
					// and carries it back to the test thread.
					result[0] = task.call();
				} catch (Throwable t) {
					result[1] = t;
				}
				done.countDown();
			}
		});
		try {
			// The 20 s bound makes a stalled render loop fail the test instead of hanging it.
			if (!done.await(20, TimeUnit.SECONDS)) {
				fail("the render thread did not run the task");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Errors, AssertionError among them, are rethrown as they are so JUnit reports a failure;
		// any other exception is wrapped.
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		if (result[1] != null) {
			throw new RuntimeException((Throwable) result[1]);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public void run(final Runnable task) {
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Checks the condition on the render thread once a frame until it holds. */
	public void waitFor(String what, double seconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		// The condition is checked at least once, even for a zero timeout, and the deadline only
		// after each miss.
		while (!call(condition::getAsBoolean)) {
			if (System.nanoTime() > end) {
				fail("timed out waiting for " + what);
			}
			// About one frame at 60 fps between checks.
			sleep(0.015);
		}
	}

	public void waitForState(final State state, final Object inner) {
		// Both the current state and its inner _state must match by identity, which suits enum
		// constants.
		waitFor(state.getClass().getSimpleName() + " " + inner, 15,
				() -> current() == state && field(state, "_state") == inner);
	}

	public static void sleep(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A left click at a point of the 640x960 layout, through the current InputProcessor. */
	public void touch(final int x, final int y) {
		run(() -> {
			Rectangle viewport = (Rectangle) field(app, "_viewport");
			// Aims at the centre of the layout pixel; if the viewport fills a 480x720 window,
			// (320, 525) maps to (240, 393).
			int screenX = Math.round(viewport.x + (x + 0.5f) * viewport.width / PikachuApp.VIRTUAL_WIDTH);
			// Window y counts down from the top, and layout y also grows downward from the
			// viewport's top edge.
			int screenY = Math.round(Gdx.graphics.getHeight() - 1 - viewport.y
					- viewport.height * (1 - (y + 0.5f) / PikachuApp.VIRTUAL_HEIGHT));
			// Only touchDown is sent, with pointer 0; no touchUp follows.
			Gdx.input.getInputProcessor().touchDown(screenX, screenY, 0, Buttons.LEFT);
		});
	}

	public void key(final int keycode) {
		run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
	}

	/** Back to an idle menu with the given settings and no recorded calls. */
	public StateMenu toMenu(final boolean music, final boolean effect) {
		final StateMenu menu = (StateMenu) state("StateMenu");
		// Clearing before the switch means assertCalled sees only calls made from here on.
		clearCalls();
		run(() -> {
			prefs().putBoolean("Music", music);
			prefs().putBoolean("Effect", effect);
			prefs().flush();
			app.changeState("StateMenu");
		});
		waitForState(menu, StateMenu.State.Active);
		return menu;
	}

	/** From the menu, the Action button starts a game; returns once the board waits for a tap. */
	public StateGame startAction() {
		toMenu(true, true);
		touch(320, 525);
		waitForState(game(), StateGame.State.Wait);
		return game();
	}

	public Board board() {
		return (Board) field(game(), "_board");
	}

	/** On the render thread: every cell a gem of type (x + 2y) % 4 + 1, so no two neighbours match. */
	public void noGroups() {
		Board board = board();
		for (int x = 0; x < board.col; x++) {
			for (int y = 0; y < board.row; y++) {
				// Sprites of earlier gifts are removed from every cell before it is recoloured.
				game().deleteSpriteGift(x, y);
				// Type5 is never used: e.g. (0, 0) is Type1, (1, 0) is Type2 and (0, 1) is Type3,
				// and neighbours differ by 1 sideways or 2 up or down, mod 4.
				board.getSquare(x, y).setType(Square.numToType((x + 2 * y) % 4 + 1));
			}
		}
	}

	/** On the render thread: the cells (x, y pairs) become Type5, which noGroups() leaves out. */
	public void group(int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			board().getSquare(xy[i], xy[i + 1]).setType(Square.Type.Type5);
		}
	}

	/** On the render thread: noGroups() but for one group, the first three cells of row 0. */
	public void topLeftGroup() {
		noGroups();
		group(0, 0, 1, 0, 2, 0);
	}

	/** On the render thread: the cell carries the gift, with its sprite, as fillSpaces would give it. */
	public void gift(int x, int y, Square.Gift gift) {
		board().getSquare(x, y).gift = gift;
		game().createSpriteForGift(x, y);
	}

	/** A touch on the centre of a board cell (8 columns: 73 px cells from (28, 182)). */
	public void tapCell(int x, int y) {
		// For example, cell (2, 3) is touched at (210, 437).
		touch(28 + 73 * x + 36, 182 + 73 * y + 36);
	}

	public int points() {
		return call(() -> (Integer) field(game(), "_points"));
	}

	public double timeLeft() {
		return call(() -> (Double) field(game(), "_remainTimes"));
	}

	public synchronized List<String> calls() {
		// A copy taken under the lock, since the render thread appends while tests read.
		return new ArrayList<String>(calls);
	}

	public synchronized void clearCalls() {
		calls.clear();
	}

	public void assertCalled(String call) {
		assertTrue(call + " in " + calls(), calls().contains(call));
	}

	public static Object field(Object owner, String name) {
		try {
			return declared(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setField(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field declared(Object owner, String name) {
		// Walks from the runtime class upwards, so fields declared in a superclass such as State
		// are found too.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// No class in the chain declares the name.
		throw new IllegalArgumentException(name);
	}

	/**
	 * Synchronized because the render thread records while test threads read.
	 */
	private synchronized void record(String call) {
		calls.add(call);
	}

	public void showAds(boolean show) {
		record("showAds " + show);
	}

	public void gotoApp() {
		record("gotoApp");
	}

	public void moreApp() {
		record("moreApp");
	}

	public void submitScore(int score, int mode) {
		record("submitScore " + score + " " + mode);
	}

	public void showOkDialog(IConfirmHandler handler, int msgid) {
		record("showOkDialog " + msgid);
	}

	public void showRateDialog() {
		record("showRateDialog");
	}

	public void showStartApp() {
		record("showStartApp");
	}

	public void showStartAppHome() {
		record("showStartAppHome");
	}

	public String readUpdateLevel(int level) {
		record("readUpdateLevel " + level);
		// The game is always given null here.
		return null;
	}

	public void submitWin(int level, int move, int score, int fail) {
		record("submitWin " + level + " " + move + " " + score + " " + fail);
	}

	public void submitFail(int level, int item) {
		record("submitFail " + level + " " + item);
	}

	public void startUI() {
		record("startUI");
	}

	public void postOnFacebook(int score, int mode, int level) {
		record("postOnFacebook " + score + " " + mode + " " + level);
	}
}
