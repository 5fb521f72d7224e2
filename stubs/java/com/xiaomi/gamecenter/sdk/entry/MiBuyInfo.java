package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game-center SDK's purchase description (a vendor library, not served). */
public class MiBuyInfo {

    private int amount;
    private String cpOrderId;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
