/*
 * Sign-in and scores live only in memory, and submitScore keeps the best score even when not
 * connected, unlike Google Play Games, which stores leaderboards on its servers for a signed-in
 * player.
 */
package ru.calrinor.cryptomarket.desktop;

import java.util.HashMap;
import java.util.Map;

import ru.calrinor.cryptomarket.GPGS;

/**
 * Stand-in for Google Play Games sign-in and leaderboards, which are not rebuilt here: it keeps a
 * connected flag and the best score of each leaderboard in memory, and logs the rest.
 */
public class DesktopGPGS implements GPGS {
    private boolean connected;
    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    @Override
    public void connect() {
        connected = true;
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || best < score) bestScores.put(leaderboardId, score);
    }

    @Override
    public void submitScoreImmediate(String leaderboardId, long score) {
        submitScore(leaderboardId, score);
    }

    @Override
    public void unlockAchievement(int achivId) {
        System.out.println("GPGS: unlock achievement " + achivId);
    }

    @Override
    public void unlockIncrementAchievement(int achivId, int steps) {
        System.out.println("GPGS: increment achievement " + achivId + " by " + steps);
    }

    @Override
    public void showAchievements() {
        System.out.println("GPGS: show achievements");
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
        System.out.println("GPGS: leaderboard " + leaderboardId + " best score " + getBestScore(leaderboardId));
    }

    @Override
    public boolean isAutoConnect() {
        return false;
    }

    @Override
    public void share(String text) {
        System.out.println("GPGS: share \"" + text + "\"");
    }

    @Override
    public void signOut() {
        connected = false;
    }

    public Long getBestScore(String leaderboardId) {
        return bestScores.get(leaderboardId);
    }
}
