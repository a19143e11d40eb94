// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
// The look of the real gallery's bottom bar, which the stand-in gallery does not draw.
package com.luck.picture.lib.style;

public class BottomNavBarStyle {
    public void setBottomPreviewNarBarBackgroundColor(int color) { }
    public void setBottomPreviewNormalText(String text) { }
    public void setBottomPreviewNormalTextColor(int color) { }
    public void setBottomPreviewNormalTextSize(int size) { }
    public void setCompleteCountTips(boolean tips) { }
    public void setBottomPreviewSelectText(String text) { }
    public void setBottomPreviewSelectTextColor(int color) { }
}
