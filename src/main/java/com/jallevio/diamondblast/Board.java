/*
 * Holds a col-by-row grid of Square cells and applies the board rules: random generation,
 * flood-fill matching, falling and refilling. Matches are found by check, either through
 * checkSolution or solutions. calcFallMovements then marks which cells must drop, applyFall moves
 * them with assignSquare and del, fillSpaces refills from the top, and endAnimation resets the
 * per-cell flags. The isProccess flag is state shared across calls: check sets it but never clears
 * it, so every caller must reset it afterwards. Gift sprites are created and removed through the
 * parent StateGame.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.math.MathUtils;
import com.jallevio.diamondblast.Square.Gift;
import com.jallevio.diamondblast.Square.Type;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class Board {

	private static List<Type> _lstNormalType = Arrays.asList(
			Type.Type1, Type.Type2, Type.Type3, Type.Type4, Type.Type5);
		
	private LevelInfo _lvInfo;
	public int totalCell;
	public int row, col;
	private Square[][] _squares;
	private StateGame _parent;	

	/**
	 * Every cell is marked processed before it is enqueued, so one search adds each cell at most
	 * once.
	 */
	Queue<Coord> openQueue = new ArrayBlockingQueue<Coord>(100);
	/**
	 * Offsets to the four orthogonal neighbours; y grows downward, because falling increases y.
	 */
	int[] dX = {0, 0, 1, -1};
	int[] dY = {-1, 1, 0, 0};

	public Board(StateGame parent) {
		
		row = 8;
		col = 8;
		// Indexed as [x][y], so the first dimension is the column.
		_squares = new Square[col][row];
		_parent = parent;
	}

	public Square getSquare(int x, int y) {
		// Out-of-range coordinates give null here, while the other methods index the array
		// directly and expect valid coordinates.
		if (x >= 0 && x <= col - 1 && y >= 0 && y <= row - 1) {
			return _squares[x][y];
		}
		return null;
	}

	public Square[][] getSquares() {
		return _squares;
	}

	public void del(int x, int y) {
		_squares[x][y].setType(Type.sqEmpty);
		_parent.deleteSpriteGift(x, y);
	}
	
	public void assignSquare(int x, int y, int srcX, int srcY){
		_squares[x][y].setType(_squares[srcX][srcY].getType());
		_squares[x][y].origY = _squares[srcX][srcY].origY;
		_squares[x][y].origX = _squares[srcX][srcY].origX;
		_squares[x][y].destY = _squares[srcX][srcY].destY;
		_squares[x][y].destX = _squares[srcX][srcY].destX;
		_squares[x][y].mustFall = _squares[srcX][srcY].mustFall;
		
		// Gift and sprite are swapped rather than copied, so the source cell receives the
		// destination's previous gift before del clears it.
		Gift gift = _squares[x][y].gift;
		_squares[x][y].gift = _squares[srcX][srcY].gift;
		_squares[srcX][srcY].gift = gift;
		
		ImageSprite sprite = _squares[x][y].spGift;
		_squares[x][y].spGift = _squares[srcX][srcY].spGift;
		_squares[srcX][srcY].spGift = sprite;
	}

	public void generate(LevelInfo lvInfo) {
		
		_lvInfo = lvInfo;
		// The array is reallocated only when the level's dimensions differ; otherwise each cell is
		// replaced in place below.
		if(col != _lvInfo.nCol || row != _lvInfo.nRow){
			col = _lvInfo.nCol;
			row = _lvInfo.nRow;					
			_squares = new Square[col][row];
		}
		boolean repeat = true;
		while (repeat) {
			repeat = false;
			for (int i = 0; i < col; i++) {
				for (int j = 0; j < row; j++) {
					int type = MathUtils.random(1, _lvInfo.nType);
					
					_squares[i][j] = new Square(Square.numToType(type));
				}
			}
			
			// solutions returns an empty Match unless some group has at least 3 cells, so the
			// board is rerolled until one such group exists.
			if (solutions(3).size() < 3) {
				repeat = true;
			}
		}
	}
	
	public void calcFallMovements() {
		// calc fall movements for all cells
		for (int x = 0; x < col; x++) {
			// Counts the empty cells seen so far below the current cell; a blocked cell resets it,
			// so cells above a block never fall past it.
			int fallCount = 0;
			// process from (bottom)-up
			for (int y = row - 1; y >= 0; y--) {
				if (_squares[x][y].equals(Type.sqEmpty)) {
					fallCount++;
				} else if(_squares[x][y].nBlockLevel > 0){
					fallCount = 0;
				}
				else {
					if (fallCount > 0) {
						_squares[x][y].mustFall = true;
						_squares[x][y].origY = y;
						_squares[x][y].origX = x;
						// destY is a row offset, not an absolute row. For example, if y=7 and y=6
						// are empty and y=5 holds a gem, that gem gets destY=2 and lands at y=7.
						_squares[x][y].destY = fallCount;
						_squares[x][y].destX = 0;						
					}
				}
			}
		}
	}

	public void applyFall() {		
		//apply all fall movements
		for (int x = 0; x < col; x++) {
			// Bottom-up order means every destination below has already been vacated before a cell
			// above moves into it.
			for (int y = row - 1; y >= 0; y--) {
				if (_squares[x][y].mustFall) {
					if ((_squares[x][y].destY > 0 || _squares[x][y].destX < 0)) {
						int yOffset = _squares[x][y].destY;
						int xOffset = _squares[x][y].destX;
						
						assignSquare(x + xOffset, y + yOffset, x, y);
						del(x, y);						
					}
				}
			}
		}
	}

	public void fillSpaces() {
		// fill empty spaces from top with new random cells
		for (int x = 0; x < col; x++) {
			int jumps = 0;
			int y = 0;
			//scan from top
			while ((y < row) && _squares[x][y].equals(Type.sqEmpty)) {
				// jumps counts the empty run at the top of the column and sets how far above the
				// board new cells start.
				jumps++;
				y++;
			}
							
			int rate;			
			if(_lvInfo.mode == 0){
				rate = 100;				
			}else {
				rate = 60;				
			}
			
			for (y = 0; y < row; y++) {
				if (_squares[x][y].equals(Type.sqEmpty)) {
					int type = MathUtils.random(1, _lvInfo.nType);
					// Numeric type 6 replaces the random type with a 1-in-100 chance in mode 0 and
					// 1-in-60 otherwise.
					if(MathUtils.random(1, rate) == 20){
						type = 6;
					}
					_squares[x][y].setType(Square.numToType(type));
					_squares[x][y].mustFall = true;

					// The new cell starts jumps rows higher and falls by jumps rows onto y.
					_squares[x][y].origY = y - jumps;
					_squares[x][y].destY = jumps;
					generateGift(x, y);
				}
			}
		}
	}
		
	public Match check(Coord pos) {		
		Match matches = new Match();		
		
		// Cells already visited, or not one of the five normal types, yield an empty Match.
		if (!_squares[pos.x][pos.y].isProccess && isNormalCell(_squares[pos.x][pos.y].getType())) 
		{				
			//Breadth first search
			openQueue.clear();
			openQueue.add(pos);
			_squares[pos.x][pos.y].isProccess = true;
			Type type = _squares[pos.x][pos.y].getType();
			matches.add(pos);
			while(!openQueue.isEmpty()){
				Coord curNode = openQueue.poll();
				for(int i = 0; i < 4; i++){
					Coord tempNode = new Coord(curNode.x + dX[i], curNode.y + dY[i]);					
					// The cell is marked processed inside the loop body, so this condition fails
					// on its next test and the body runs at most once per neighbour.
					while(tempNode.x >= 0 && tempNode.x < col && tempNode.y >= 0 && tempNode.y < row &&				
							!_squares[tempNode.x][tempNode.y].isProccess && _squares[tempNode.x][tempNode.y].equals(type))
					{
						
						_squares[tempNode.x][tempNode.y].isProccess = true;
						matches.add(tempNode);
						openQueue.add(tempNode);
					}
				}
			}
		}

		return matches;
	}

	public Match checkSolution(Coord pos) {
		Match result = check(pos);
		for (int x = 0; x < col; x++) {
			for (int y = 0; y < row; y++) {
				// check leaves its visited flags set, so they are cleared here for later searches.
				_squares[x][y].isProccess = false;
			}
		}
		return result;
	}
	
	static public boolean isNormalCell(Type type){
		return _lstNormalType.contains(type);
	}

	public boolean checkAllowSelect(int x, int y) {
		
		if (_squares[x][y].equals(Type.Hole) || 
				_squares[x][y].nBlockLevel > 0 || 
				_squares[x][y].equals(Type.sqEmpty) || _squares[x][y].equals(Type.Gift)) {
			return false;
		}
		
		return true;
	}

	public void refreshBoard() {
	}
	
	public Match solutions(int size) {

		Match result = new Match();		
		boolean isBreak = false;
		// Cells already taken into an earlier group are still flagged, so check returns empty for
		// them and each group is counted once. The last qualifying group wins, unless a 1-in-4
		// roll stops the scan at the current one.
		for (int x = 0; x < col && !isBreak; x++) {
			for (int y = 0; y < row && !isBreak; y++) {
				if (checkAllowSelect(x, y)) {
					Match tempMatch = check(new Coord(x, y));
					if (tempMatch.size() >= size) {						
						result = tempMatch;
						if(MathUtils.random(1, 4) == 1){
							isBreak = true;
						}						
					}
				}
			}
		}		
		for (int x = 0; x < col; x++) {
			for (int y = 0; y < row; y++) {
				_squares[x][y].isProccess = false;
			}
		}

		return result;
	}

	public void randomCell(Match result) {
		// rand caps the total number of cells recoloured across the whole match, not per cell.
		int rand = MathUtils.random(2, 4);
		
		int count = 0;
		for (int j = 0; j < result.size(); j++) {			
			// Neighbours are tried in the order left, right, up, down. Cells inside the match are
			// skipped, so only bordering cells take the match's type.
			if (count < rand && (result.get(j).x - 1 >= 0 && !result.isMatched(new Coord(result.get(j).x - 1, result.get(j).y)))) {
				_squares[result.get(j).x - 1][result.get(j).y].setType(_squares[result.get(j).x][result.get(j).y].getType());
				count++;
			}

			if (count < rand && (result.get(j).x + 1 < col && !result.isMatched(new Coord(result.get(j).x + 1, result.get(j).y)))) {
				_squares[result.get(j).x + 1][result.get(j).y].setType(_squares[result.get(j).x][result.get(j).y].getType());
				count++;
			}

			if (count < rand && (result.get(j).y - 1 >= 0 && !result.isMatched(new Coord(result.get(j).x, result.get(j).y - 1)))) {
				_squares[result.get(j).x][result.get(j).y - 1].setType(_squares[result.get(j).x][result.get(j).y].getType());
				count++;
			}

			if (count < rand &&  (result.get(j).y + 1 < row && !result.isMatched(new Coord(result.get(j).x, result.get(j).y + 1)))) {
				_squares[result.get(j).x][result.get(j).y + 1].setType(_squares[result.get(j).x][result.get(j).y].getType());
				count++;
			}
		}

		System.out.println("random cell");
	}
	
	public void endAnimation() {
		for (int x = 0; x < col; x++) {
			for (int y = 0; y < row; y++) {
				//reset fall flags
				_squares[x][y].mustFall = false;
				// Restores each cell's origin to its own coordinates and zeroes the offsets, ready
				// for the next calcFallMovements.
				_squares[x][y].origY = y;
				_squares[x][y].origX = x;
				_squares[x][y].destY = 0;
				_squares[x][y].destX = 0;
				_squares[x][y].isProccess = false;
			}
		}
	}
	
	private void generateGift(int x, int y) {
		Square square = _squares[x][y];
		// No gift is placed on fall-type cells.
		if (square.isFallType()) {
			return;
		}		
		
		int min = 1;
		int max = 39;
		int rate =  MathUtils.random(min, max);
		
		// Gives a 1-in-39 chance of a gift, picked from indices 1 to 9.
		if(rate == 1){
			int giftIndex = MathUtils.random(1, 9);
			square.gift = Square.numToGift(giftIndex);
			_parent.createSpriteForGift(x, y);						
		}
	}
}
