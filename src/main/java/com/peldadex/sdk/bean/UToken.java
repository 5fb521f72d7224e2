/*
 * Fixed result of a login that the platform stores in PeldaDexSDK: a failed login has suc false, a
 * null user id and touristAccount false.
 */
package com.peldadex.sdk.bean;

/**
 * The game's view of a login result.
 */
public class UToken {

    private final boolean suc;
    private final String userID;
    private final boolean touristAccount;

    public UToken(boolean suc, String userID, boolean touristAccount) {
        this.suc = suc;
        this.userID = userID;
        this.touristAccount = touristAccount;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isTouristAccount() {
        return touristAccount;
    }
}
