// Stand-in for Play Games' SubmitScoreResult: which leaderboard and player a score went to.
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult {

    private final String leaderboardId;
    private final String playerId;

    public SubmitScoreResult(String leaderboardId, String playerId) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
