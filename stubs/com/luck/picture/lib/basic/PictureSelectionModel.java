// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
// The options only shape the real gallery's look; the stand-in keeps the ones that change the
// result: the most pictures, the sandbox copy and the compression.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

public final class PictureSelectionModel {
    private final Context context;
    int maxSelectNum = 1;
    CompressFileEngine compressEngine;
    UriToFileTransformEngine sandboxEngine;
    ImageEngine imageEngine;
    OnResultCallbackListener<LocalMedia> listener;

    PictureSelectionModel(Context context) {
        this.context = context;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) { imageEngine = engine; return this; }
    public PictureSelectionModel setMaxSelectNum(int num) { maxSelectNum = num; return this; }
    public PictureSelectionModel setCompressEngine(CompressFileEngine engine) { compressEngine = engine; return this; }
    public PictureSelectionModel setSandboxFileEngine(UriToFileTransformEngine engine) { sandboxEngine = engine; return this; }
    /**
     * Every option from here down is ignored. In the library these options shape the gallery, and
     * single selection mode there limits picking to one picture; here only setMaxSelectNum limits
     * picking.
     */
    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) { return this; }
    public PictureSelectionModel setImageSpanCount(int count) { return this; }
    public PictureSelectionModel setSelectionMode(int mode) { return this; }
    public PictureSelectionModel isDisplayCamera(boolean b) { return this; }
    public PictureSelectionModel isPageStrategy(boolean b) { return this; }
    public PictureSelectionModel isPreviewImage(boolean b) { return this; }
    public PictureSelectionModel isPreviewFullScreenMode(boolean b) { return this; }
    public PictureSelectionModel isEmptyResultReturn(boolean b) { return this; }
    public PictureSelectionModel isSelectZoomAnim(boolean b) { return this; }
    public PictureSelectionModel isOpenClickSound(boolean b) { return this; }
    public PictureSelectionModel isCameraAroundState(boolean b) { return this; }
    public PictureSelectionModel isCameraRotateImage(boolean b) { return this; }
    public PictureSelectionModel isMaxSelectEnabledMask(boolean b) { return this; }
    public PictureSelectionModel isFilterSizeDuration(boolean b) { return this; }
    public PictureSelectionModel isFastSlidingSelect(boolean b) { return this; }
    public PictureSelectionModel isDisplayTimeAxis(boolean b) { return this; }
    public PictureSelectionModel isOriginalControl(boolean b) { return this; }
    public PictureSelectionModel isPreviewZoomEffect(boolean b) { return this; }
    public PictureSelectionModel isPageSyncAlbumCount(boolean b) { return this; }

    /** Opens the gallery; the picked pictures reach the listener when its user is done. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        this.listener = listener;
        PictureSelectorSupporterActivity.pending = this;
        Intent intent = new Intent(context, PictureSelectorSupporterActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
