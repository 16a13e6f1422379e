/*
 * Board changes these cells in place: setType swaps the gem, the fall calculation fills the
 * origin, destination and mustFall, and new gems may get a gift and its sprite.
 */
package com.jallevio.diamondblast;

/**
 * One cell of the board: its gem type, an optional gift, and the fall movement computed for it.
 */
public class Square {

	public enum Type {
		Type1, Type2, Type3, Type4, Type5, Gift, Hole, sqEmpty
	}

	/**
	 * The gifts after None are in the order numToGift numbers them, 1 to 9.
	 */
	public enum Gift {
		None, Time, Boom, ThunderH, ThunderV, Power, Rain, Snow, Special, Volcano
	}

	private Type _type;

	/**
	 * A cell's fall runs from orig to dest; in the tests destY holds the rows fallen, and gems
	 * added above the board have a negative origY.
	 */
	public int origX, origY, destX, destY;
	public boolean mustFall;
	public boolean isProccess;
	public int nBlockLevel;

	public Gift gift = Gift.None;
	public ImageSprite spGift;

	public Square(Type type) {
		_type = type;
	}

	public Type getType() {
		return _type;
	}

	public void setType(Type type) {
		_type = type;
	}

	public boolean equals(Type type) {
		return _type == type;
	}

	/**
	 * The key of the type's image: "Type1" to "Type5" or "Gift".
	 */
	public String getStringType() {
		return _type.toString();
	}

	/**
	 * A Gift cell falls to the bottom row and is removed there.
	 */
	public boolean isFallType() {
		return _type == Type.Gift;
	}

	/**
	 * 1 to 5 give Type1 to Type5, 6 gives Gift.
	 */
	public static Type numToType(int num) {
		// The index is num - 1, so 7 gives Hole, 8 gives sqEmpty, and 0 or 9 throw
		// ArrayIndexOutOfBoundsException.
		return Type.values()[num - 1];
	}

	/**
	 * 1 to 9 give Time, Boom, ThunderH, ThunderV, Power, Rain, Snow, Special and Volcano.
	 */
	public static Gift numToGift(int num) {
		// No offset here, unlike numToType: 0 gives None, and 10 or more throw.
		return Gift.values()[num];
	}
}
