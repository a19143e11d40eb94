// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
// The look of the real gallery's title bar, which the stand-in gallery does not draw.
package com.luck.picture.lib.style;

public class TitleBarStyle {
    public void setHideCancelButton(boolean hide) { }
    public void setAlbumTitleRelativeLeft(boolean left) { }
    public void setTitleAlbumBackgroundResource(int resource) { }
    public void setTitleDrawableRightResource(int resource) { }
    public void setPreviewTitleLeftBackResource(int resource) { }
}
