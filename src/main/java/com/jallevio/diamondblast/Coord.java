/*
 * A mutable pair of ints with value equality: equals compares both fields and matches only another
 * Coord.
 */
package com.jallevio.diamondblast;

/**
 * A cell of the board, or a point of the screen layout.
 */
public class Coord {

	public int x, y;

	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Coord)) {
			return false;
		}
		Coord coord = (Coord) other;
		return x == coord.x && y == coord.y;
	}
}
