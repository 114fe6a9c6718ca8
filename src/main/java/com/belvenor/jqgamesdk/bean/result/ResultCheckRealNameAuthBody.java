package com.belvenor.jqgamesdk.bean.result;

/**
 * Real-name check response as five private fields, each with a plain getter and setter and no
 * validation; the booleans use is-prefixed getters. Unset fields keep the Java defaults false and
 * 0, and playerAgeStatus and playerDuration are plain ints with no range checks.
 * ResultGameTimeBody repeats these fields and adds offLineTitle.
 */
public class ResultCheckRealNameAuthBody {
    private boolean offLine;
    private int playerAgeStatus;
    private int playerDuration;
    private boolean playerRealNameStatus;
    private boolean switchRealName;

    public int getPlayerAgeStatus() {
        return playerAgeStatus;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }

    public boolean isOffLine() {
        return offLine;
    }

    public boolean isPlayerRealNameStatus() {
        return playerRealNameStatus;
    }

    public boolean isSwitchRealName() {
        return switchRealName;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    public void setPlayerAgeStatus(int playerAgeStatus) {
        this.playerAgeStatus = playerAgeStatus;
    }

    public void setPlayerDuration(int playerDuration) {
        this.playerDuration = playerDuration;
    }

    public void setPlayerRealNameStatus(boolean playerRealNameStatus) {
        this.playerRealNameStatus = playerRealNameStatus;
    }

    public void setSwitchRealName(boolean switchRealName) {
        this.switchRealName = switchRealName;
    }
}
