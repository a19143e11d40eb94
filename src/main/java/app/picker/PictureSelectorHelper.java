/*
 * Opens the image picker with a fixed style and engine set, and turns the chosen items into
 * SelectedMedia for the caller. selectImages configures PictureSelector with the style from
 * getSelectorStyle, ImageCompressEngine for compression and a sandbox engine. On a non-empty
 * result it passes the list through convertMedia before calling the caller's SelectResultCallback.
 * convertMedia fills in missing width and height, copies the path and flags, logs each item's
 * details and reports the compressed file's size when one exists. The style is built once per
 * helper instance and reused by later calls.
 */
package app.picker;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.AppResources;

import com.lanvalor.busineeslib.base.SelectedMedia;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;

import net.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorHelper {
    /**
     * Tag under which every LogUtil line of convertMedia is written.
     */
    private final String tag = "PictureSelectorUtil";

    /**
     * Built lazily on the first getSelectorStyle call and kept for the life of this helper.
     */
    private PictureSelectorStyle selectorStyle;

    /**
     * Builds one SelectedMedia per LocalMedia in the same order, so the returned list has the same
     * length as the input; the LocalMedia objects themselves are updated in place when their
     * dimensions are missing.
     */
    private List<SelectedMedia> convertMedia(Context context, ArrayList<LocalMedia> result) {
        List<SelectedMedia> localMediaList = new ArrayList<>();
        for (LocalMedia media : result) {
            // Either side being zero counts as unknown, so both are re-read from the file; media
            // that is neither image nor video keeps its zero values.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(context, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(context, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            SelectedMedia localMedia = new SelectedMedia();
            // The path handed to the caller is getAvailablePath, not getPath or getCompressPath,
            // which are only logged.
            localMedia.setPath(media.getAvailablePath());
            localMedia.setCompressed(media.isCompressed());
            localMedia.setCut(media.isCut());
            // Starts as the original file's size and is replaced below when a compressed file
            // exists.
            localMedia.setSize(media.getSize());
            localMediaList.add(localMedia);
            // The log lines record every path variant the selector tracks, so they can be compared
            // with the path chosen above.
            LogUtil.debugTag(tag, "文件名: " + media.getFileName());
            LogUtil.debugTag(tag, "是否压缩:" + media.isCompressed());
            LogUtil.debugTag(tag, "压缩:" + media.getCompressPath());
            LogUtil.debugTag(tag, "初始路径:" + media.getPath());
            LogUtil.debugTag(tag, "绝对路径:" + media.getRealPath());
            LogUtil.debugTag(tag, "是否裁剪:" + media.isCut());
            LogUtil.debugTag(tag, "裁剪路径:" + media.getCutPath());
            LogUtil.debugTag(tag, "是否开启原图:" + media.isOriginal());
            LogUtil.debugTag(tag, "原图路径:" + media.getOriginalPath());
            LogUtil.debugTag(tag, "AvailablePath路径:" + media.getAvailablePath());
            LogUtil.debugTag(tag, "沙盒路径:" + media.getSandboxPath());
            LogUtil.debugTag(tag, "水印路径:" + media.getWatermarkPath());
            LogUtil.debugTag(tag, "视频缩略图:" + media.getVideoThumbnailPath());
            LogUtil.debugTag(tag, "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            LogUtil.debugTag(tag, "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            LogUtil.debugTag(tag, "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.getSize()));
            // When a compressed copy exists, report its size instead of the original's
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                File compressFile = new File(media.getCompressPath());
                // File.length returns a long, narrowed here to int for SelectedMedia; for a file
                // that does not exist File.length gives 0.
                localMedia.setSize((int) compressFile.length());
                LogUtil.debugTag(tag, "压缩后文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(localMedia.getSize()));
            }
            LogUtil.debugTag(tag, "文件时长: " + media.getDuration());
        }
        return localMediaList;

    }

    /**
     * Returns the cached style if present; otherwise builds the title bar, bottom bar and main
     * list styles from AppResources using this context, so colours and strings are resolved only
     * once, from the first caller's context.
     */
    private PictureSelectorStyle getSelectorStyle(Context context) {
        if (null != selectorStyle) {
            return this.selectorStyle;
        }
        selectorStyle = new PictureSelectorStyle();


        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleAlbumBackgroundResource(AppResources.DrawableRes.TITLE_BAR_STYLE_ALBUM);
        titleBarStyle.setTitleDrawableRightResource(AppResources.DrawableRes.TITLE_BAR_STYLE_ARROW_DOWN);
        titleBarStyle.setPreviewTitleLeftBackResource(AppResources.DrawableRes.TITLE_BAR_STYLE_BACK);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, AppResources.ColorRes.BASE_COLOR_GRAY_208));
        bottomNavBarStyle.setBottomPreviewNormalText(context.getString(AppResources.StringRes.BOTTOM_PREVIEW_NORMAL_TEXT));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, AppResources.ColorRes.BASE_COLOR_GRAY_148));
        // Plain numbers in the text size setters are passed without dp conversion, unlike the item
        // size and margin below.
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(context.getString(AppResources.StringRes.BOTTOM_PREVIEW_SELECT_TEXT));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, AppResources.ColorRes.TITLE_BAR_TEXT_COLOR));

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setPreviewSelectNumberStyle(false);
        selectMainStyle.setPreviewDisplaySelectGallery(true);
        selectMainStyle.setSelectBackground(AppResources.DrawableRes.MAIN_STYLE_IMG_SELECTOR);
        selectMainStyle.setPreviewSelectBackground(AppResources.DrawableRes.MAIN_STYLE_PREVIEW_SELECTOR);
        selectMainStyle.setSelectNormalBackgroundResources(AppResources.DrawableRes.MAIN_STYLE_SELECTED);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, AppResources.ColorRes.BASE_COLOR_WHITE));
        selectMainStyle.setSelectNormalText(context.getString(AppResources.StringRes.SELECT_NORMAL_TEXT));
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(AppResources.DrawableRes.MAIN_STYLE_IMG_BG);
        // The gallery item size is converted from 52 dp to pixels for the device density, e.g.
        // about 156 px at a density factor of 3.
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52));
        selectMainStyle.setPreviewSelectText(context.getString(AppResources.StringRes.PREVIEW_SELECT_TEXT));
        selectMainStyle.setPreviewSelectTextSize(14);
        selectMainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, AppResources.ColorRes.TITLE_BAR_TEXT_COLOR));
        // Same dp-to-pixel conversion: 6 dp becomes 18 px at a density factor of 3.
        selectMainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6));
        selectMainStyle.setSelectBackgroundResources(AppResources.DrawableRes.MAIN_STYLE_SELECTOR);
        selectMainStyle.setSelectText(context.getString(AppResources.StringRes.SELECT_TEXT));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, AppResources.ColorRes.TITLE_BAR_TEXT_COLOR));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, AppResources.ColorRes.MAIN_LIST_BACKGROUND_COLOR));
        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);

        // All three sub-styles hang off the one cached object, so later calls get the same
        // configuration.
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;
    }

    /**
     * Opens an image-only gallery capped at maxSize items; the result arrives asynchronously
     * through the selector's OnResultCallbackListener, and the caller's callback receives only
     * converted media.
     */
    public void selectImages(Context context, int maxSize, SelectResultCallback<SelectedMedia> callback) {
        // Key choices: a three-column grid with a camera entry, page-by-page loading, full-screen
        // preview, no original-image toggle, and a mask over items once maxSize is reached.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageEngineFactory.create())
                .setImageSpanCount(3)
                .isDisplayCamera(true)
                .isPageStrategy(true)
                .setSelectionMode(2)
                .setMaxSelectNum(maxSize)
                .isPreviewImage(true)
                .isPreviewFullScreenMode(true)
                .isEmptyResultReturn(false)
                .isSelectZoomAnim(true)
                .isOpenClickSound(false)
                .isCameraAroundState(true)
                .isCameraRotateImage(true)
                .isMaxSelectEnabledMask(true)
                .isFilterSizeDuration(true)
                .isFastSlidingSelect(true)
                .isDisplayTimeAxis(true)
                .isOriginalControl(false)
                .isPreviewZoomEffect(true)
                .setSelectorUIStyle(getSelectorStyle(context))
                .setCompressEngine(new ImageCompressEngine())
                .setSandboxFileEngine(new SandboxFileEngine())
                .isPageSyncAlbumCount(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result never reaches the caller, so the callback's
                        // onResult always gets at least one item.
                        if (null != result && result.size() > 0) {
                            callback.onResult(convertMedia(context, result));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
