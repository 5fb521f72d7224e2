/*
 * Carries one share request to a plugin. The type and the image's name or path are fixed when the
 * object is built, and the decoded bitmap is attached afterwards.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.graphics.Bitmap;

/**
 * What to share: a link (type 10010) or a picture (10020), named as a drawable or given by its
 * path; ShareProxy decodes the picture before a plugin shares it.
 */
public class MiGameShareParams {

    private final int type;
    private final String imageName;
    private final String imagePath;
    /**
     * Not final, because it is filled in after construction. It stays null until setBitmap is
     * called.
     */
    private Bitmap bitmap;

    public MiGameShareParams(int type, String imageName, String imagePath) {
        this.type = type;
        this.imageName = imageName;
        this.imagePath = imagePath;
    }

    public int getType() {
        return type;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * The only way the decoded image gets onto the request.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
