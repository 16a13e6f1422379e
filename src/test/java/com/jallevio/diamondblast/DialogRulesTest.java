/*
 * Runs in the shared GameWindow. result() builds a WinGameDlg on the render thread only to read
 * the star count and best score its constructor leaves. The continue test taps layout points on
 * the menu and waits for each state change before the next tap. Preferences persist across the
 * whole run, so each test writes the values it depends on first.
 */
package com.jallevio.diamondblast;

import static com.jallevio.diamondblast.GameWindow.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The result dialog's best score and stars, and the menu's continue dialog, in the game's window.
 */
public class DialogRulesTest {

	private final GameWindow w = GameWindow.get();

	/** The stars of a result dialog opened on the running game, and the best score it leaves. */
	private int[] result(int mode, int level, int points) {
		return w.call(() -> {
			LevelInfo info = new LevelInfo();
			info.Load(level, mode);
			WinGameDlg dialog = new WinGameDlg(w.app, points, info, w.game());
			// Both values are read inside the same render-thread task that built the dialog.
			return new int[] {(Integer) field(dialog, "_numberStar"), w.prefs().getInteger("Best" + mode, 0)};
		});
	}

	@Test
	public void theResultDialogKeepsTheBestScoreAndGivesStarsByScoreOrLevel() {
		w.startAction();
		// A stored best of 6000 lets the test see whether a lower score keeps it and a higher one
		// replaces it.
		w.run(() -> w.prefs().putInteger("Best0", 6000));
		// 4999 points give 1 star and leave 6000; 7000 give 2 and become the best; 10000 give 3.
		assertEquals(1, result(0, 1, 4999)[0]);
		assertEquals(6000, result(0, 1, 4999)[1]);
		assertEquals(2, result(0, 1, 7000)[0]);
		assertEquals(7000, result(0, 1, 7000)[1]);
		assertEquals(3, result(0, 1, 10000)[0]);

		// Endless mode counts the level reached, not the points.
		assertEquals(1, result(1, 19, 90000)[0]);
		// Level 19 gives 1 star even with 90000 points; level 20 gives 2 and level 30 gives 3.
		assertEquals(2, result(1, 20, 0)[0]);
		assertEquals(3, result(1, 30, 0)[0]);
		// The endless results leave the saved endless level at 1.
		assertEquals(1, (int) w.call(() -> w.prefs().getInteger("CurrentLevel1", 0)));
	}

	@Test
	public void theContinueDialogCancelsOrStartsANewGameOnlyWhenConfirmed() {
		StateMenu menu = w.toMenu(true, true);
		w.run(() -> w.prefs().putInteger("CurrentLevel1", 5));
		// (320, 649) opens the Dialog state with the saved level 5 in nLevel, and (320, 608)
		// returns to Active.
		w.touch(320, 649);
		w.waitForState(menu, StateMenu.State.Dialog);
		assertEquals(5, field(menu, "nLevel"));
		w.touch(320, 608);
		w.waitForState(menu, StateMenu.State.Active);

		w.touch(320, 649);
		w.waitForState(menu, StateMenu.State.Dialog);
		// (320, 488) asks for confirmation; (430, 475) backs out to the dialog and leaves level 5
		// saved, while (210, 475) confirms and starts a game at level 1.
		w.touch(320, 488);
		w.waitForState(menu, StateMenu.State.Confirm);
		w.touch(430, 475);
		w.waitForState(menu, StateMenu.State.Dialog);
		assertEquals(5, (int) w.call(() -> w.prefs().getInteger("CurrentLevel1", 0)));

		w.touch(320, 488);
		w.waitForState(menu, StateMenu.State.Confirm);
		w.touch(210, 475);
		w.waitForState(w.game(), StateGame.State.Intro);
		assertEquals(1, w.game()._levelInfo.level);
		assertSame(w.game(), w.current());
	}
}
