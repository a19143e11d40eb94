// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.style;

public class PictureSelectorStyle {
    /**
     * The styles are dropped here; PictureSelector keeps them to draw its screens.
     */
    public void setTitleBarStyle(TitleBarStyle style) { }
    public void setBottomBarStyle(BottomNavBarStyle style) { }
    public void setSelectMainStyle(SelectMainStyle style) { }
}
