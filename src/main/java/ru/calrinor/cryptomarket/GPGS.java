/*
 * Abstracts a game-services connection: connect, disconnect and sign out, submit leaderboard
 * scores, unlock or increment achievements by id, show achievement and leaderboard screens, and
 * share text.
 */
package ru.calrinor.cryptomarket;

public interface GPGS
{
	public void connect();
	public void disconnect();
	public boolean isConnected();
	public void submitScore(String leaderboardId, long score);
	public void submitScoreImmediate(String leaderboardId, long score);
	public void unlockAchievement(int achivId);
	public void unlockIncrementAchievement(int achivId, int steps);
	public void showAchievements();
	public void showLeaderboard(String leaderboardId);
	public boolean isAutoConnect();
	public void share(String text);
	public void signOut();
}
