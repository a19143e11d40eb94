// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.config;

public final class SelectMimeType {
    public static int ofImage() {
        return 1;
    }
}
