/*
 * Loads LevelInfo through its no-argument constructor and Load(level, mode), then checks the
 * board, clock and star thresholds of modes 0 and 1 and how the mode-1 target score climbs from
 * level to level.
 */
package com.jallevio.diamondblast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelInfoTest {

	private static LevelInfo load(int level, int mode) {
		LevelInfo info = new LevelInfo();
		info.Load(level, mode);
		return info;
	}

	@Test
	public void actionModeIsEightySecondsOnFiveTypesWithoutATarget() {
		LevelInfo info = load(1, 0);
		assertEquals(5, info.nType);
		assertEquals(8, info.nCol);
		assertEquals(8, info.nRow);
		assertEquals(80, info.time, 0);
		assertEquals(0, info.targetScore);
		assertEquals(5000, info.nStar1);
		assertEquals(7000, info.nStar2);
		assertEquals(10000, info.nStar3);
	}

	@Test
	public void endlessLevelsAreThirtyFiveSecondsOnFourTypes() {
		LevelInfo info = load(7, 1);
		assertEquals(4, info.nType);
		assertEquals(35, info.time, 0);
		assertEquals(20000, info.nStar1);
		assertEquals(50000, info.nStar2);
		assertEquals(80000, info.nStar3);
	}

	@Test
	public void endlessTargetsGrowByGroupsOfFourLevelsUpToFifteen() {
		// Levels 1 to 4 climb by 3850 each (3500, 7350, 11200, 15050), and level 5 then jumps by
		// 5250.
		assertEquals(3500, load(1, 1).targetScore);
		assertEquals(15050, load(4, 1).targetScore);
		assertEquals(20300, load(5, 1).targetScore);
		assertEquals(72100, load(15, 1).targetScore);
	}

	@Test
	public void endlessTargetsFromSixteenAddARisingStep() {
		// Level 16 is 4900 above level 15, yet level 17 is only 4550 above level 16.
		assertEquals(77000, load(16, 1).targetScore);
		assertEquals(81550, load(17, 1).targetScore);
		// The step rises from 4550 to 4900 at level 20.
		assertEquals(95550, load(20, 1).targetScore);
		assertEquals(100450, load(21, 1).targetScore);
	}
}
