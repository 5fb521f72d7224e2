/*
 * Serializable row model for a center entry: it holds a module id and the icon and title resource
 * ids that PluginsUtil resolves for a module, plus a bind flag and phone number for the entry
 * built with those two values.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

import java.io.Serializable;


public class CenterModel implements Serializable {

    private int iconRes;
    private int titleText;
    private int modelId;
    private String phoneNum = "";
    private boolean isBind = false;
    private int currentModuleId = -1;

    /**
     * Resolves icon and title from modelId itself; currentModuleId stays -1, phoneNum empty and
     * isBind false.
     */
    public CenterModel(int modelId) {
        this.modelId = modelId;
        this.iconRes = PluginsUtil.getModuleIcon(modelId);
        this.titleText = PluginsUtil.getModuleName(modelId);
    }

    /**
     * Fixed entry: modelId is 7001 while icon and title come from module 7004, also stored as
     * currentModuleId, so getModelId and the displayed resources refer to different ids.
     */
    public CenterModel(boolean isBind, String phoneNum) {
        this.modelId = 7001;
        this.isBind = isBind;
        this.phoneNum = phoneNum;
        this.currentModuleId = 7004;
        this.iconRes = PluginsUtil.getModuleIcon(currentModuleId);
        this.titleText = PluginsUtil.getModuleName(currentModuleId);
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTitleText() {
        return titleText;
    }

    public void setTitleText(int titleText) {
        this.titleText = titleText;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public boolean isBind() {
        return isBind;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCurrentModuleId() {
        return currentModuleId;
    }
}
