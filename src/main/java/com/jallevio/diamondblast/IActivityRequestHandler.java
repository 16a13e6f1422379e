/*
 * The game reaches services it cannot provide itself through these calls. Each launcher supplies
 * its own implementation: DesktopRequestHandler on desktop, and in tests GameWindow, which records
 * each call as text.
 */
package com.jallevio.diamondblast;

/**
 * The platform's services (ads, app store, leaderboard, sharing, native dialogs), handed to
 * PikachuApp by the launcher.
 */
public interface IActivityRequestHandler {

	public void showAds(boolean show);

	public void gotoApp();

	public void moreApp();

	public void submitScore(int score, int mode);

	public void showOkDialog(IConfirmHandler handler, int msgid);

	public void showRateDialog();

	public void showStartApp();

	public void showStartAppHome();

	public String readUpdateLevel(int level);

	public void submitWin(int level, int move, int score, int fail);

	public void submitFail(int level, int item);

	public void startUI();

	public void postOnFacebook(int score, int mode, int level);
}
