/*
 * showOkDialog never calls its handler back, so no confirmation ever returns through it.
 */
package com.jallevio.diamondblast;

/**
 * Stand-in for the platform's services on the desktop: the ads, the app store (rate, more apps,
 * interstitials), the leaderboard, Facebook sharing and the native OK dialog are not rebuilt here.
 * Each call prints one line with its name and arguments; no level update is ever read.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {

	private void print(String line) {
		System.out.println(line);
	}

	@Override
	public void showAds(boolean show) {
		print("showAds show=" + show);
	}

	@Override
	public void gotoApp() {
		print("gotoApp");
	}

	@Override
	public void moreApp() {
		print("moreApp");
	}

	@Override
	public void submitScore(int score, int mode) {
		print("submitScore score=" + score + " mode=" + mode);
	}

	@Override
	public void showOkDialog(IConfirmHandler handler, int msgid) {
		print("showOkDialog msgid=" + msgid);
	}

	@Override
	public void showRateDialog() {
		print("showRateDialog");
	}

	@Override
	public void showStartApp() {
		print("showStartApp");
	}

	@Override
	public void showStartAppHome() {
		print("showStartAppHome");
	}

	@Override
	public String readUpdateLevel(int level) {
		print("readUpdateLevel level=" + level);
		return null;
	}

	@Override
	public void submitWin(int level, int move, int score, int fail) {
		print("submitWin level=" + level + " move=" + move + " score=" + score + " fail=" + fail);
	}

	@Override
	public void submitFail(int level, int item) {
		print("submitFail level=" + level + " item=" + item);
	}

	@Override
	public void startUI() {
		print("startUI");
	}

	@Override
	public void postOnFacebook(int score, int mode, int level) {
		print("postOnFacebook score=" + score + " mode=" + mode + " level=" + level);
	}
}
