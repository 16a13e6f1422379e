/*
 * Plays real games in the shared window. Each test starts Action mode from the menu and rearranges
 * the board on the render thread. It taps a cell through the real input path and waits until the
 * clear is over before reading points. Bonuses and gifts are observed through the types of the
 * FloatingScores left behind, and private fields are read and set by reflection.
 */
package com.jallevio.diamondblast;

import static com.jallevio.diamondblast.GameWindow.field;
import static com.jallevio.diamondblast.GameWindow.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallevio.diamondblast.Square.Gift;
import com.jallevio.diamondblast.StateGame.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * StateGame's rules for scoring, bonuses, gifts and a board left without a group, played in the
 * game's window.
 */
public class GameRulesTest {

	private final GameWindow w = GameWindow.get();

	/** Taps (x, y) of the arranged board and returns the points the clear gave. */
	private int clear(StateGame game, int x, int y) {
		int before = w.points();
		w.tapCell(x, y);
		// The clear is over once the game reaches FallingCell or Wait; points are read only then.
		w.waitFor("the clear", 5, () -> field(game, "_state") == State.FallingCell || field(game, "_state") == State.Wait);
		return w.points() - before;
	}

	/** The points of n cells cleared at once: 5, 10, 15 ... */
	private static int pointsOf(int n) {
		// Cell k of a clear is worth 5k, so 3 cells give 30, 5 give 75 and 15 give 600.
		return 5 * n * (n + 1) / 2;
	}

	private List<FloatingScore> floating(StateGame game) {
		// Copied on the render thread, which changes the list between frames.
		return w.call(() -> new ArrayList<FloatingScore>((List<FloatingScore>) field(game, "_floatingScores")));
	}

	@Test
	public void cellsScoreInReadingOrderAndPowerDoublesThemUntilTheGameEnds() {
		StateGame game = w.startAction();
		w.run(() -> {
			w.noGroups();
			// An L of three: (2, 3), (2, 4) and (3, 4).
			w.group(2, 3, 2, 4, 3, 4);
		});
		// 5 + 10 + 15.
		assertEquals(30, clear(game, 3, 4));
		// The top cell comes first in reading order, whichever cell was tapped.
		for (FloatingScore score : floating(game)) {
			if ("5".equals(field(score, "_text"))) {
				// Centre of cell (2, 3): 28 + 73 × 2 + 36 across and 182 + 73 × 3 + 36 down,
				// within 1 px.
				assertEquals(28 + 73 * 2 + 36, (Float) field(score, "_x"), 1);
				assertEquals(182 + 73 * 3 + 36, (Float) field(score, "_y"), 1);
			}
		}

		w.run(() -> {
			// nPower 2 with its timer at zero makes the same 30-point clear worth 60.
			setField(game, "nPower", 2);
			setField(game, "_animPowerTime", 0.0);
			w.topLeftGroup();
		});
		w.waitForState(game, State.Wait);
		assertEquals(60, clear(game, 0, 0));

		// A new game starts without the Power of the last one.
		w.startAction();
		w.run(w::topLeftGroup);
		assertEquals(30, clear(game, 0, 0));
	}

	@Test
	public void bigGroupsEarnATimeBonus() {
		StateGame game = w.startAction();
		// The largest FloatingScore type after each clear: 5 cells leave 0, 6 leave 3, 8 leave 4
		// and 10 leave 5.
		int[] sizes = {5, 6, 8, 10};
		int[] bonus = {0, 3, 4, 5};
		// Up to a whole row and the start of the next one.
		for (int i = 0; i < sizes.length; i++) {
			int size = sizes[i];
			w.waitForState(game, State.Wait);
			w.run(() -> {
				w.noGroups();
				int[] cells = new int[size * 2];
				for (int c = 0; c < size; c++) {
					// Laid out in reading order, so 10 cells fill row 0 and then (0, 1) and (1,
					// 1).
					cells[2 * c] = c % 8;
					cells[2 * c + 1] = c / 8;
				}
				w.group(cells);
			});
			assertEquals(pointsOf(size), clear(game, 0, 0));
			int type = 0;
			for (FloatingScore score : floating(game)) {
				type = Math.max(type, score.type);
			}
			assertEquals("bonus for " + size, bonus[i], type);
		}
	}

	/** Clears the group of three at the start of row y, the cell (gx, gy) carrying the gift. */
	private int clearWithGift(StateGame game, int y, Gift gift, int gx, int gy) {
		w.waitForState(game, State.Wait);
		w.run(() -> {
			w.noGroups();
			w.group(0, y, 1, y, 2, y);
			w.gift(gx, gy, gift);
		});
		return clear(game, 0, y);
	}

	@Test
	public void giftsClearTheirArea() {
		StateGame game = w.startAction();
		// Boom at a corner: the group and the 2x2 left of the 3x3 around (0, 0).
		assertEquals(pointsOf(5), clearWithGift(game, 0, Gift.Boom, 0, 0));
		// ThunderH on (1, 3) clears all 8 cells of row 3.
		assertEquals(pointsOf(8), clearWithGift(game, 3, Gift.ThunderH, 1, 3));
		// ThunderV on (2, 3): the column and the group's other two cells.
		assertEquals(pointsOf(10), clearWithGift(game, 3, Gift.ThunderV, 2, 3));

		// Special: the group and two more Type5 cells elsewhere.
		w.waitForState(game, State.Wait);
		w.run(() -> {
			w.noGroups();
			// (5, 1) and (7, 7) are Type5 but touch no other Type5, so only Special brings them
			// in.
			w.group(0, 5, 1, 5, 2, 5, 5, 1, 7, 7);
			w.gift(1, 5, Gift.Special);
		});
		assertEquals(pointsOf(5), clear(game, 0, 5));
	}

	@Test
	public void aGiftCaughtInABlastGoesOffToo() {
		StateGame game = w.startAction();
		w.run(() -> {
			w.noGroups();
			w.group(0, 3, 1, 3, 2, 3);
			w.gift(0, 3, Gift.ThunderH);
			// (6, 3) and (4, 3) lie in row 3 outside the group, so only the ThunderH blast reaches
			// them.
			w.gift(6, 3, Gift.ThunderV);
			w.gift(4, 3, Gift.Time);
		});
		// Row 3 (8 cells) and the rest of column 6 (7 cells).
		assertEquals(pointsOf(15), clear(game, 0, 3));
		// The Time gift the blast set off gives its 5 s once.
		assertEquals(1, floating(game).stream().filter(score -> score.type == 6).count());
	}

	@Test
	public void aBoardWithoutAGroupIsRecolouredAndHintedAtOnce() {
		StateGame game = w.startAction();
		w.run(() -> {
			w.noGroups();
			// Only a pair is left; FallingCell with its timer at zero makes the game run its
			// end-of-fall check on the next frame.
			w.group(4, 4, 5, 4);
			setField(game, "_mHint", null);
			setField(game, "_animTime", 0.0);
			setField(game, "_state", State.FallingCell);
		});
		w.waitForState(game, State.Wait);
		Match hint = (Match) field(game, "_mHint");
		assertTrue(hint.size() >= 3);
		assertEquals(3.0, (Double) field(game, "_animHintTime"), 0.1);
		// The hint must be a real group: searching from its first cell finds exactly as many cells
		// again.
		w.run(() -> assertEquals(hint.size(), w.board().checkSolution(hint.get(0)).size()));
	}
}
