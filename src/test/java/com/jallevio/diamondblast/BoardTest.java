/*
 * Builds a real StateGame with no window, takes its private board by reflection, and generates
 * level 1. Every cell is then overwritten with a pattern that has no equal neighbours, so each
 * test places only the cells it cares about. Tests that replace MathUtils.random rely on @After to
 * put the shared generator back.
 */
package com.jallevio.diamondblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.jallevio.diamondblast.Square.Type;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Board's rules on the board of a StateGame that is not shown: no window is needed.
 */
public class BoardTest {

	/** generate() loops until it has a group, so a broken group search would hang it. */
	@Rule
	public Timeout timeout = Timeout.seconds(10);

	/**
	 * Saved so restoreRandom can undo a replaced generator; otherwise later tests would see its
	 * fixed rolls.
	 */
	private final Random random = MathUtils.random;
	private Board board;

	@Before
	public void noGroups() {
		StateGame game = new StateGame(null);
		board = (Board) GameWindow.field(game, "_board");
		LevelInfo info = new LevelInfo();
		// Level 1, mode 0.
		info.Load(1, 0);
		board.generate(info);
		// Neighbours never share a type: (x + 2y) % 5 differs by 1 sideways and by 2 up or down.
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				// For example (0, 0) is Type1, (1, 0) is Type2 and (0, 1) is Type3.
				board.getSquare(x, y).setType(Square.numToType((x + 2 * y) % 5 + 1));
			}
		}
	}

	@After
	public void restoreRandom() {
		MathUtils.random = random;
	}

	/**
	 * Takes flat x, y pairs.
	 */
	private void set(Type type, int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			board.getSquare(xy[i], xy[i + 1]).setType(type);
		}
	}

	@Test
	public void checkFindsTheWholeConnectedGroupButNotDiagonals() {
		// An L of Type3 cells, and (2, 2) made Type3 too, touching it only at a corner.
		set(Type.Type3, 0, 0, 0, 1, 1, 1, 2, 2);
		// The group is (0, 0), (0, 1) and (1, 1); (2, 2) touches (1, 1) only at a corner.
		Match group = board.checkSolution(new Coord(1, 1));
		assertEquals(3, group.size());
		assertTrue(group.isMatched(new Coord(0, 0)));
		assertFalse(group.isMatched(new Coord(2, 2)));
		// checkSolution clears the marks, so the same group is found again.
		assertEquals(3, board.checkSolution(new Coord(0, 0)).size());
	}

	@Test
	public void checkGivesNothingOnAGiftCell() {
		set(Type.Gift, 2, 2, 3, 2, 4, 2);
		// A Gift cell belongs to no group even with three in a row, and it cannot be selected.
		assertEquals(0, board.checkSolution(new Coord(3, 2)).size());
		assertFalse(board.checkAllowSelect(3, 2));
	}

	@Test
	public void solutionsFindAGroupOfTheSizeOrNothing() {
		// No pair at all proves the base pattern is clear.
		assertEquals(0, board.solutions(2).size());
		set(Type.Type1, 6, 1, 6, 2, 7, 2);
		// An L of three, (6, 1), (6, 2) and (7, 2), is the only group.
		Match group = board.solutions(3);
		assertEquals(3, group.size());
		assertTrue(group.isMatched(new Coord(7, 2)));
	}

	@Test
	public void gemsFallIntoGapsAtSeveralHeights() {
		// Column 0 from the top: Type1, Type3, Type5, gap, Type4, Type1, gap, gap.
		set(Type.sqEmpty, 0, 3, 0, 6, 0, 7);
		board.calcFallMovements();
		// destY counts rows fallen: (0, 0) drops 3 to row 3, (0, 2) drops 3 to row 5, and (0, 4)
		// and (0, 5) drop 2 to rows 6 and 7.
		assertEquals(3, board.getSquare(0, 0).destY);
		assertEquals(3, board.getSquare(0, 2).destY);
		assertEquals(2, board.getSquare(0, 4).destY);
		assertEquals(2, board.getSquare(0, 5).destY);
		// A column without gaps is left alone.
		assertFalse(board.getSquare(1, 0).mustFall);

		board.applyFall();
		// After applyFall the gaps gather at the top and the order of the gems is kept.
		Type[] column = {Type.sqEmpty, Type.sqEmpty, Type.sqEmpty, Type.Type1, Type.Type3, Type.Type5, Type.Type4, Type.Type1};
		for (int y = 0; y < 8; y++) {
			assertEquals("row " + y, column[y], board.getSquare(0, y).getType());
		}
	}

	@Test
	public void fillSpacesDropsNewGemsFromAboveTheBoard() {
		// Every roll at its top value: the last type, no rare Gift (1 in 100) and no gift (1 in 39).
		MathUtils.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		set(Type.sqEmpty, 2, 0, 2, 1);
		board.fillSpaces();
		for (int y = 0; y < 2; y++) {
			Square square = board.getSquare(2, y);
			assertEquals(Type.Type5, square.getType());
			assertTrue(square.mustFall);
			// The two new gems start two rows up, at -2 and -1, and fall 2 rows into rows 0 and 1.
			assertEquals(y - 2, square.origY);
			assertEquals(2, square.destY);
			assertEquals(Square.Gift.None, square.gift);
		}
		// The next column had no gap, so nothing is dropped into it.
		assertFalse(board.getSquare(3, 0).mustFall);
	}

	@Test
	public void randomCellTurnsAPairIntoAGroup() {
		set(Type.Type5, 3, 3, 4, 3);
		Match pair = board.solutions(2);
		assertEquals(2, pair.size());
		board.randomCell(pair);
		// Only some group of three must exist afterwards, not which cell changed.
		assertTrue(board.solutions(3).size() >= 3);
	}
}
