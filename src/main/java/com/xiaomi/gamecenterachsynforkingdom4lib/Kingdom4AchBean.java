/*
 * Carries one achievement entry parsed from the archive JSON by SynArchThread, plus the SDK id it
 * maps to. Only earned, id and gsId are read back by the sync code.
 */
package com.xiaomi.gamecenterachsynforkingdom4lib;

public class Kingdom4AchBean {

    private boolean earned;
    private String id;
    private boolean award_collected;
    private int quantity_current;

    /**
     * SDK id taken from IdChangeUtils.changeId. A bean is kept for syncing only once this holds a
     * non-empty value.
     */
    private String gsId;


    public boolean isEarned() {
        return earned;
    }

    public void setEarned(boolean earned) {
        this.earned = earned;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAward_collected() {
        return award_collected;
    }

    public void setAward_collected(boolean award_collected) {
        this.award_collected = award_collected;
    }

    public int getQuantity_current() {
        return quantity_current;
    }

    public void setQuantity_current(int quantity_current) {
        this.quantity_current = quantity_current;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }
}
