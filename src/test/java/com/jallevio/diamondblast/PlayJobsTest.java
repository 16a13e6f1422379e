/*
 * Starts rounds in the game's window and arranges the board with GameWindow helpers such as
 * topLeftGroup, noGroups, group and gift. It then taps cells and waits on StateGame's _state to
 * check scoring, the clock, hints, gifts, the end-of-round dialogs and pause. Points and time are
 * read through w.points and w.timeLeft. Rounds are ended by setting _remainTimes and
 * _bDecreaseTime directly rather than by waiting out the clock.
 */
package com.jallevio.diamondblast;

import static com.jallevio.diamondblast.GameWindow.field;
import static com.jallevio.diamondblast.GameWindow.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.jallevio.diamondblast.StateGame.State;

import java.util.List;

import org.junit.Test;

/**
 * The jobs of a game round (JOBS.md 10 to 18), played in the game's window on boards arranged so
 * that the tapped group is known.
 */
public class PlayJobsTest {

	private final GameWindow w = GameWindow.get();

	/** A new Action game whose board holds one group, the top-left three cells of row 0. */
	private StateGame actionWithGroup() {
		StateGame game = w.startAction();
		w.run(w::topLeftGroup);
		return game;
	}

	/** Endless mode from the menu at a saved level and points, through the continue dialog. */
	private StateGame endlessAt(int level, int points) {
		StateMenu menu = w.toMenu(true, true);
		w.run(() -> {
			w.prefs().putInteger("CurrentLevel1", level);
			w.prefs().putInteger("Point1", points);
		});
		w.touch(320, 649);
		// Only a saved level above 1 makes the menu ask through its dialog, and (320, 368)
		// continues from that level.
		if (level > 1) {
			w.waitForState(menu, StateMenu.State.Dialog);
			w.touch(320, 368);
		}
		// Waiting for Wait, past the Intro, makes sure the board takes the taps that follow.
		w.waitForState(w.game(), State.Wait);
		return w.game();
	}

	/**
	 * A running clock with 0.1 s left runs out almost at once, which ends the round as if its time
	 * had expired.
	 */
	private void endClock(StateGame game) {
		w.run(() -> {
			setField(game, "_bDecreaseTime", true);
			setField(game, "_remainTimes", 0.1);
		});
	}

	@Test
	public void tappingAGroupClearsItScoresItAndStartsTheClock() {
		StateGame game = actionWithGroup();
		GameWindow.sleep(0.3);
		// Before the first tap the clock must not move, so 0.3 s after the start it still reads
		// exactly 80.
		assertEquals(80, w.timeLeft(), 0);
		w.tapCell(1, 0);
		w.waitForState(game, State.Wait);
		// The group of three must score 30, the sum 5 + 10 + 15.
		assertEquals(5 + 10 + 15, w.points());
		assertTrue((Boolean) field(game, "_bDecreaseTime"));
		w.run(() -> {
			for (int x = 0; x < 3; x++) {
				// The cleared cells must already be refilled with normal cells.
				assertTrue(Board.isNormalCell(w.board().getSquare(x, 0).getType()));
			}
		});
	}

	@Test
	public void aTapOnLessThanThreeCostsOneSecond() {
		StateGame game = w.startAction();
		w.run(w::noGroups);
		w.tapCell(3, 3);
		assertSame(State.SelectFail, field(game, "_state"));
		double before = w.timeLeft();
		long start = System.nanoTime();
		w.waitFor("the -1s to land", 3, () -> ((List<?>) field(game, "_floatingScores")).isEmpty());
		double lost = before - w.timeLeft();
		double elapsed = (System.nanoTime() - start) / 1e9;
		// The loss must be at least the 1 s penalty and at most that second plus the time spent
		// waiting and 0.1 s of slack. For example, after a 0.4 s wait it may lie between 1 and 1.5
		// s.
		assertTrue(lost + " lost in " + elapsed, lost >= 1 && lost <= 1 + elapsed + 0.1);
		assertEquals(0, w.points());
	}

	@Test
	public void anIdleBoardHintsAGroup() {
		StateGame game = w.startAction();
		w.run(() -> {
			w.noGroups();
			w.group(4, 4, 4, 5, 5, 5);
			// Clearing the hint and its timer forces a fresh search, which must find the only
			// group, (4, 4), (4, 5) and (5, 5).
			setField(game, "_mHint", null);
			setField(game, "_animHintTime", 0.0);
		});
		w.waitFor("the hint", 5, () -> field(game, "_mHint") != null);
		Match hint = (Match) field(game, "_mHint");
		assertEquals(3, hint.size());
		assertTrue(hint.isMatched(new Coord(4, 4)) && hint.isMatched(new Coord(4, 5)) && hint.isMatched(new Coord(5, 5)));
	}

	@Test
	public void aTimeGiftAddsFiveSecondsAndAGiftOnTheFloorAddsFiveHundred() {
		StateGame game = actionWithGroup();
		w.run(() -> {
			w.gift(0, 0, Square.Gift.Time);
			w.board().getSquare(7, 7).setType(Square.Type.Gift);
		});
		w.tapCell(1, 0);
		// The 530 points are the 30 for the group plus 500 for the gift on the floor.
		w.waitFor("the flights to land", 5, () -> (Integer) field(game, "_points") == 530
				&& ((List<?>) field(game, "_floatingScores")).isEmpty());
		// Eighty seconds plus the 5 s gift, with this bound leaving up to 3 s for the countdown
		// while the flights land.
		assertTrue(w.timeLeft() > 82);
		w.run(() -> assertFalse(w.board().getSquare(7, 7).equals(Square.Type.Gift)));
	}

	@Test
	public void theTimeBarCountsDownAndPulsesUnderTenSeconds() {
		StateGame game = actionWithGroup();
		w.tapCell(1, 0);
		GameWindow.sleep(0.5);
		assertTrue(w.timeLeft() < 79.7);
		w.run(() -> setField(game, "_remainTimes", 9.0));
		// A non-negative _animZoomBarTime means the bar is pulsing, and a negative one means the
		// pulse has stopped.
		w.waitFor("the pulse", 1, () -> (Double) field(game, "_animZoomBarTime") >= 0);
		w.run(() -> setField(game, "_remainTimes", 20.0));
		w.waitFor("the pulse to stop", 1, () -> (Double) field(game, "_animZoomBarTime") < 0);
	}

	@Test
	public void theActionRoundEndsWithTheResultDialogAndItsButtons() {
		StateGame game = actionWithGroup();
		// Best0 starts at 0, so the round's 30 must become the new best.
		w.run(() -> w.prefs().putInteger("Best0", 0));
		w.tapCell(1, 0);
		w.waitForState(game, State.Wait);
		w.clearCalls();
		endClock(game);
		w.waitForState(game, State.FinishGame);
		w.assertCalled("submitWin 1 0 30 0");
		assertEquals(30, (int) w.call(() -> w.prefs().getInteger("Best0", 0)));
		assertEquals(1, field(field(game, "_scoreTable"), "_numberStar"));
		// Between 2 and 4 win effects are accepted.
		assertEquals(3, w.call(() -> ((List<?>) field(game, "_winEffects")).size()), 1);

		w.touch(170, 652);
		// The share button sends the score 30, mode 0 and level 1.
		w.waitFor("share", 2, () -> w.calls().contains("postOnFacebook 30 0 1"));
		// The replay button shows an interstitial and restarts at 0 points.
		w.touch(451, 652);
		w.waitForState(game, State.Wait);
		w.assertCalled("showStartApp");
		assertEquals(0, w.points());

		endClock(game);
		w.waitForState(game, State.FinishGame);
		// The home button leads back to the active menu.
		w.touch(375, 652);
		w.waitForState(w.state("StateMenu"), StateMenu.State.Active);
	}

	@Test
	public void reachingTheEndlessTargetMovesOnToTheNextLevelWithThePoints() {
		StateGame game = endlessAt(1, 0);
		w.run(() -> {
			// 3490 plus the group's 30 gives 3520, which reaches the level-1 target of 3500, so
			// _isFinish is set.
			setField(game, "_points", 3490);
			w.topLeftGroup();
		});
		w.tapCell(1, 0);
		w.waitForState(game, State.Wait);
		assertTrue((Boolean) field(game, "_isFinish"));
		w.clearCalls();
		endClock(game);
		w.waitFor("level 2", 5, () -> game._levelInfo.level == 2);
		// Both the next level and the 3520 points are saved and carried into level 2.
		assertEquals(2, (int) w.call(() -> w.prefs().getInteger("CurrentLevel1", 0)));
		assertEquals(3520, (int) w.call(() -> w.prefs().getInteger("Point1", 0)));
		w.assertCalled("submitWin 1 1 3520 0");
		w.assertCalled("showStartApp");
		assertEquals(3520, w.points());
	}

	@Test
	public void missingTheEndlessTargetAsksToRetryTheLevel() {
		StateGame game = endlessAt(2, 4000);
		assertEquals(4000, w.points());
		w.run(w::topLeftGroup);
		w.tapCell(1, 0);
		w.waitForState(game, State.Wait);
		// 4030 falls short of the level-2 target of 7350, so the end of the clock asks to retry.
		assertEquals(4030, w.points());
		endClock(game);
		w.waitForState(game, State.Confirm);
		w.clearCalls();
		// Retrying puts the points back to the 4000 the level began with and keeps level 2.
		w.touch(210, 475);
		w.assertCalled("showStartApp");
		assertEquals(4000, w.points());
		assertEquals(2, game._levelInfo.level);

		w.waitForState(game, State.Wait);
		endClock(game);
		w.waitForState(game, State.Confirm);
		// Giving up finishes the game with one star and saves level 1 again.
		w.touch(430, 475);
		assertSame(State.FinishGame, field(game, "_state"));
		assertEquals(1, field(field(game, "_scoreTable"), "_numberStar"));
		assertEquals(1, (int) w.call(() -> w.prefs().getInteger("CurrentLevel1", 0)));
	}

	@Test
	public void pauseStopsTheClockAndItsDialogResumesTogglesRetriesAndGoesHome() {
		StateGame game = actionWithGroup();
		w.tapCell(1, 0);
		w.waitForState(game, State.Wait);
		// The pause button stops the clock, so the time left stays exactly the same across 0.5 s.
		w.touch(571, 74);
		w.waitForState(game, State.PauseGame);
		double paused = w.timeLeft();
		GameWindow.sleep(0.5);
		assertEquals(paused, w.timeLeft(), 0);

		// These touches turn music and then effects off, and both are saved before resume is
		// pressed at (323, 335).
		w.touch(320, 565);
		w.touch(400, 565);
		assertFalse(w.call(() -> w.prefs().getBoolean("Music", true)));
		assertFalse(w.call(() -> w.prefs().getBoolean("Effect", true)));
		w.touch(323, 335);
		w.waitForState(game, State.Wait);
		assertFalse(w.call(() -> ((Music) field(game, "_song")).isPlaying()));
		assertFalse((Boolean) field(game, "_playSoundEffect"));
		GameWindow.sleep(0.3);
		assertTrue(w.timeLeft() < paused);

		// BACK toggles between Wait and PauseGame.
		w.key(Keys.BACK);
		assertSame(State.PauseGame, field(game, "_state"));
		w.key(Keys.BACK);
		assertSame(State.Wait, field(game, "_state"));

		w.key(Keys.BACK);
		w.clearCalls();
		// From the pause dialog, (240, 565) retries the round with an interstitial and 0 points,
		// and after another BACK, (323, 460) returns to the menu.
		w.touch(240, 565);
		w.waitFor("the retry", 2, () -> w.calls().contains("showStartApp"));
		w.waitForState(game, State.Wait);
		assertEquals(0, w.points());

		w.key(Keys.BACK);
		w.touch(323, 460);
		w.waitForState(w.state("StateMenu"), StateMenu.State.Active);
	}
}
