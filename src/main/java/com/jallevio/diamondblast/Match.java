/*
 * Holds the board coordinates of one match, with a membership test by equals, a middle element and
 * a readable listing.
 */
package com.jallevio.diamondblast;

import java.util.ArrayList;

public class Match extends ArrayList<Coord> {

	private static final long serialVersionUID = 1L;
	
	
	public boolean isMatched(Coord i) {
		for (Coord coord : this) {
			if (coord.equals(i)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns index size/2, so three items give the second and four give the third; null when
	 * empty.
	 */
	public Coord getMidSquare() {
		if (this.size() > 0)
			return this.get(this.size() / 2);

		return null;
	}

	@Override
	public String toString() {
		String result = "Matches: ";
		for (int i = 0; i < this.size(); i++) {
			Coord square = this.get(i);
			result += "(" + square.x + ", " + square.y + ")";
		}

		return result;
	}
}
