/*
 * Game-time response held as six private fields, each with a plain getter and setter and no
 * validation, plus a toString that prints every field value.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Response body with the same fields as ResultCheckRealNameAuthBody, plus offLineTitle. Unset
 * fields read as false or 0.
 */
public class ResultGameTimeBody {
    private boolean offLine;
    /**
     * Stored as an int, not text; nothing in this class maps it to a message.
     */
    private int offLineTitle;
    private int playerAgeStatus;
    private int playerDuration;
    private boolean playerRealNameStatus;
    private boolean switchRealName;

    public int getOffLineTitle() {
        return offLineTitle;
    }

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

    public void setOffLineTitle(int offLineTitle) {
        this.offLineTitle = offLineTitle;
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

    /**
     * Fields print in declaration order; a fresh instance gives ResultGameTimeBody{offLine=false,
     * offLineTitle=0, playerAgeStatus=0, playerDuration=0, playerRealNameStatus=false,
     * switchRealName=false}, whereas ResultAlipayBody shows no field values.
     */
    @Override
    public String toString() {
        return "ResultGameTimeBody{offLine=" + offLine + ", offLineTitle=" + offLineTitle + ", playerAgeStatus="
                + playerAgeStatus + ", playerDuration=" + playerDuration + ", playerRealNameStatus="
                + playerRealNameStatus + ", switchRealName=" + switchRealName + "}";
    }
}
