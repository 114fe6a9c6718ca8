package com.belvenor.jqgamesdk.bean.cp;

/**
 * Real-name state handed to the game: age status (0 uncertified, 1 under 16, 2 16-17, 3 adult),
 * whether the player is real-name certified, and the play time in the current period.
 */
public class AuthInfo {
    private int playerAgeStatus;
    private boolean playerRealNameStatus;
    private int playerDuration;

    public AuthInfo(int playerAgeStatus, boolean playerRealNameStatus, int playerDuration) {
        this.playerAgeStatus = playerAgeStatus;
        this.playerRealNameStatus = playerRealNameStatus;
        this.playerDuration = playerDuration;
    }

    public int getPlayerAgeStatus() {
        return playerAgeStatus;
    }

    public boolean isPlayerRealNameStatus() {
        return playerRealNameStatus;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
