// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.entity;

public class MediaExtraInfo {
    public int width;
    public int height;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
