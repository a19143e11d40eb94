// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
// The look of the real gallery's main list, which the stand-in gallery does not draw.
package com.luck.picture.lib.style;

public class SelectMainStyle {
    public void setSelectNumberStyle(boolean b) { }
    public void setPreviewSelectNumberStyle(boolean b) { }
    public void setPreviewDisplaySelectGallery(boolean b) { }
    public void setSelectBackground(int resource) { }
    public void setPreviewSelectBackground(int resource) { }
    public void setSelectNormalBackgroundResources(int resource) { }
    public void setSelectNormalTextColor(int color) { }
    public void setSelectNormalText(String text) { }
    public void setAdapterPreviewGalleryBackgroundResource(int resource) { }
    public void setAdapterPreviewGalleryItemSize(int size) { }
    public void setPreviewSelectText(String text) { }
    public void setPreviewSelectTextSize(int size) { }
    public void setPreviewSelectTextColor(int color) { }
    public void setPreviewSelectMarginRight(int margin) { }
    public void setSelectBackgroundResources(int resource) { }
    public void setSelectText(String text) { }
    public void setSelectTextColor(int color) { }
    public void setMainListBackgroundColor(int color) { }
    public void setCompleteSelectRelativeTop(boolean b) { }
    public void setPreviewSelectRelativeBottom(boolean b) { }
    public void setAdapterItemIncludeEdge(boolean b) { }
}
