/*
 * Holds one level's board size, gem type count, time, target and star thresholds, filled by Load
 * from the level number and mode.
 */
package com.jallevio.diamondblast;

public class LevelInfo {

	public int nType;
	public int nRow;
	public int nCol;
	public int targetScore;
	public double time;
	public int mode;
	public int level;
	
	public int nStar1;
	public int nStar2;
	public int nStar3;
	
	public LevelInfo() {
		
	}
	
	public void Load(int lv, int _mode) {
		
		level = lv;
		mode = _mode;
		// Modes other than 0 and 1 only set level, mode and this time.
		time = 80;
		
		if (mode == 0) {
			nType = 5;
			nCol = 8;
			nRow = 8;
			targetScore = 0;
			
			nStar1 = 5000;
			nStar2 = 7000;
			nStar3 = 10000;
		}
		else if (mode == 1) {
			
			nType = 4;
			nCol = 8;
			nRow = 8;
			
			// Level 1 gives 3500; level 5 has gr 2, giving 17500 + round(4*0.2*3500) = 20300.
			if (lv < 16) {
			
				long baseScore = 3500;
				int gr = (lv + 3)/4;
				targetScore = (int) (lv*baseScore + Math.round((lv-1)*(gr*0.1)*baseScore));
			}
			else {
				long baseScore = 3500;
				int gr = 4;
				targetScore = (int) (16*baseScore + Math.round(15*(gr*0.1)*baseScore));
				
				// From level 16 (77000) each level adds (nInc+1)*3500, with nInc rising 0.1 at
				// levels 20, 24 and so on; level 17 gives 81550.
				float nInc = 0.3f;
				for (int i = 17; i <= level; i++) {
					
					if ((i-16)%4 == 0) {
						nInc += 0.1f;
					}
					
					targetScore += nInc*baseScore + baseScore;
				}
			}
			
			time = 35;
			
			nStar1 = 20000;
			nStar2 = 50000;
			nStar3 = 80000;
			
		}
	}
}
