// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.basic;

import android.content.Context;

public final class PictureSelector {
    final Context context;

    private PictureSelector(Context context) {
        this.context = context;
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector(context);
    }

    /**
     * The type is ignored here, unlike PictureSelector, which limits the gallery to it.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(context);
    }
}
