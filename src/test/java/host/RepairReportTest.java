/*
 * Tests the new repair report flow. openPreAdd signs in and opens FixPreAddActivity through
 * ArouterNavigator. pickType expands the problem tree, taps a leaf and builds FixAddPhotoActivity
 * from the started intent. addPhotos taps the photo grid's last cell, builds the picker and
 * selects files written into the gallery folder by galleryHas or galleryPhoto. The tests cover a
 * full submit with a compressed photo and an RxBus result, a failing second upload with a server
 * delete, problem-list and missing-type failures, and the dialog and tree view picking from the
 * same session tree.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvalor.fee.setting.activity.FixAddPhotoActivity;
import com.lanvalor.fee.setting.activity.FixPreAddActivity;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.config.UserSession;
import app.core.fee.setting.R;
import app.core.fee.setting.adapter.ProblemAdapter;
import com.lanvalor.busineeslib.views.FaultTypeDialog;
import com.lanvalor.fee.setting.view.FixProblemListView;
import app.router.ArouterNavigator;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new repair report: problem type, description, photos, submit. */
@RunWith(RobolectricTestRunner.class)
public class RepairReportTest extends AppHost {
    /**
     * A failure answer with msg 上传失败, which the failing-upload test expects to see as the toast.
     */
    static final String FAILED_UPLOAD = "{\"errorCode\":\"1003\",\"success\":false,\"msg\":\"上传失败\"}";

    /** Signs in through the page and opens the new-report screen through its route. */
    static FixPreAddActivity openPreAdd() throws Exception {
        Activity main = AppHost.<Activity>launch().get();
        BridgeTest.pageLogin(WebHost.findWebView(main.getWindow().getDecorView()));
        ArouterNavigator.openPreAdd(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FixPreAddActivity screen = Robolectric.buildActivity(FixPreAddActivity.class, intent).setup().get();
        AppHost.idle();
        return screen;
    }

    /**
     * Depth-first, returns the first TextView whose whole text equals text, or null. Callers click
     * the result directly, so a missing text fails with a NullPointerException.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Measures the window exactly at 1080×1920 and lays it out at the origin, so list views create
     * the child views that getChildAt and withText look for.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Picks a type in the tree and opens the photo screen with it. */
    static FixAddPhotoActivity pickType(FixPreAddActivity preAdd) {
        ExpandableListView list = preAdd.findViewById(R.id.ex_listview);
        // Position 0 with all groups collapsed is the first group's header, so the click expands
        // it. A second layout then creates its child rows before withText searches them.
        list.performItemClick(null, 0, 0);
        layout(preAdd);
        assertTrue(list.isGroupExpanded(0));
        withText(list, "道闸抬落杆故障").performClick();
        Intent intent = shadowOf(preAdd).getNextStartedActivity();
        return Robolectric.buildActivity(FixAddPhotoActivity.class, intent).setup().get();
    }

    /** Puts pictures in the device's gallery folder. */
    static void galleryHas(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The pictures folder may not exist yet in the test file system. mkdirs creates it and
        // returns false if it is already there.
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // The files hold short text, not image data; the report test writes its one real
                // image with galleryPhoto.
                out.write(("picture " + name).getBytes());
            }
        }
    }

    /** Puts a 2000×1500 camera-size JPEG in the gallery folder. */
    static File galleryPhoto(String name) throws Exception {
        // 2000 × 1500 is 3,000,000 pixels. Random(1) gives the same noise on every run, and noise
        // compresses poorly, so the source JPEG stays large enough to show a size drop.
        int[] pixels = new int[2000 * 1500];
        java.util.Random random = new java.util.Random(1);
        // ORing in 0xff000000 makes each pixel opaque, and nextInt(0x1000000) fills the 24 RGB
        // bits.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 JPEG. Its one caller runs under NATIVE graphics mode, where the bitmap is
            // really encoded.
            Bitmap.createBitmap(pixels, 2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the add cell and picks the first pictures in the gallery. */
    static void addPhotos(Activity screen, int count) {
        RecyclerView photos = screen.findViewById(R.id.rcy_process_photos);
        layout(screen);
        // The grid's last child is the add cell.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, gallery).setup().get();
        layout(picker);
        // Clicks the first count entries of the picker's list, then its done control.
        for (int i = 0; i < count; i++) picker.list.performItemClick(picker.list.getChildAt(i), i, i);
        picker.done.performClick();
        AppHost.idle();
        layout(screen);
    }

    /**
     * Counts posts on the RxBus tag addFixResult. The test registers it before submitting and
     * expects exactly one post.
     */
    public static class ResultWatcher {
        int added;

        @RxBusReact(tag = "addFixResult")
        public void onAdded() {
            added++;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportWithTypeDescriptionAndPhotosReachesTheServer() throws Exception {
        galleryHas("gate1.jpg", "gate3.jpg");
        File picked = galleryPhoto("gate2.jpg");
        FixPreAddActivity preAdd = openPreAdd();
        assertEquals(View.VISIBLE, preAdd.findViewById(R.id.tv_top).getVisibility());
        FixAddPhotoActivity screen = pickType(preAdd);
        assertEquals("道闸抬落杆故障", ((TextView) screen.findViewById(R.id.et_city)).getText().toString());

        EditText remark = screen.findViewById(R.id.et_feed_back);
        remark.setText("抬杆后不落");
        // Five characters typed, against a limit of 200.
        assertEquals("5 / 200", ((TextView) screen.findViewById(R.id.tv_cur_sum)).getText().toString());
        // The appended emoji must be refused, leaving the text as it was.
        remark.append("😀");
        assertEquals("抬杆后不落", remark.getText().toString());

        addPhotos(screen, 2);
        RecyclerView photos = screen.findViewById(R.id.rcy_process_photos);
        // Two photos plus the add cell make 3 items. Deleting the first leaves one photo and the
        // add cell.
        assertEquals(3, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());

        ResultWatcher watcher = new ResultWatcher();
        RxBus.getDefault().register(watcher);
        screen.findViewById(R.id.tv_submit).performClick();
        // Up to three idle rounds while uploads and the report post finish.
        for (int i = 0; i < 3 && !screen.isFinishing(); i++) AppHost.idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, watcher.added);
        // Two reports are seeded on the server, so the new one is at index 2.
        assertEquals(3, server.reports().size());
        JsonObject report = server.reports().get(2);
        assertEquals("道闸抬落杆故障", report.get("problemTypeName").getAsString());
        assertEquals("抬杆后不落", report.get("remark").getAsString());
        // The park id is not typed on these screens; it must come from the signed-in session.
        assertEquals("P001", report.get("parkId").getAsString());
        String url = report.getAsJsonArray("imageDTOS").get(0).getAsJsonObject().get("url").getAsString();
        // uploaded as the compress engine made it: smaller, and still a picture
        byte[] uploaded = server.file(url);
        // Both smaller in bytes than the file on disk and narrower than 2000 px, so the picture
        // was shrunk, not just re-encoded.
        assertTrue(uploaded.length < picked.length());
        assertTrue(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth() < 2000);
        assertEquals(1, report.getAsJsonArray("imageDTOS").size());
    }

    @Test
    public void failedUploadStopsAndAnUploadedPhotoIsDeletedOnTheServer() throws Exception {
        galleryHas("gate1.jpg", "gate2.jpg");
        FixAddPhotoActivity screen = pickType(openPreAdd());
        addPhotos(screen, 2);
        // The original upload endpoint is kept so the first call is answered normally. The
        // one-element array counts calls inside the lambda, so the second call gets FAILED_UPLOAD.
        StandInServer.Endpoint upload = server.endpoint("POST", "/parking/file/oss/upload");
        int[] uploads = {0};
        server.on("POST", "/parking/file/oss/upload", r -> ++uploads[0] == 1 ? upload.answer(r) : FAILED_UPLOAD);
        screen.findViewById(R.id.tv_submit).performClick();
        AppHost.idle();
        assertEquals("上传失败", AccountAndUpdateTest.toastText());
        assertFalse(screen.isFinishing());
        // Still two reports: no report is posted after an upload fails.
        assertEquals(2, server.reports().size());

        RecyclerView photos = screen.findViewById(R.id.rcy_process_photos);
        // The first photo is the one that uploaded, so deleting it must call the delete endpoint
        // once. One photo and the add cell remain.
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AppHost.idle();
        assertEquals(1, server.calls("POST", "/parking/file/oss/delete"));
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void problemListFailureAndMissingTypeAndLeavingWithPhotos() throws Exception {
        server.on("GET", "/parking/repair/problemList", r -> "{\"errorCode\":\"500\",\"success\":false,\"msg\":\"服务器繁忙\"}");
        FixPreAddActivity preAdd = openPreAdd();
        assertEquals("服务器繁忙", AccountAndUpdateTest.toastText());
        // With the problem list failing, the top view is hidden as well as the toast being shown.
        assertEquals(View.GONE, preAdd.findViewById(R.id.tv_top).getVisibility());

        galleryHas("gate1.jpg");
        // Built without an intent, so no problem type is set, and submit is refused on the screen.
        FixAddPhotoActivity screen = Robolectric.buildActivity(FixAddPhotoActivity.class).setup().get();
        screen.findViewById(R.id.tv_submit).performClick();
        AppHost.idle();
        assertEquals("请选择问题类型", AccountAndUpdateTest.toastText());

        addPhotos(screen, 1);
        screen.onBackPressed();
        // Leaving with a photo asks for confirmation. The cancel-id button, labelled 确定, confirms
        // leaving.
        TextView leave = onScreen(core.common.widget.R.id.btn_cancel);
        assertNotNull(leave);
        assertEquals("确定", leave.getText().toString());
        leave.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faultTypeDialogAndProblemListViewPickFromTheSameTree() throws Exception {
        FixPreAddActivity preAdd = openPreAdd();
        String[] picked = new String[2];
        // a failed load before the dialog was ever shown
        new FaultTypeDialog(preAdd, 0).setResponse(null);
        FaultTypeDialog dialog = new FaultTypeDialog(preAdd, 0);
        dialog.setOnItemSelectedListener((name, id) -> {
            picked[0] = name;
            picked[1] = String.valueOf(id);
        });
        dialog.showWithPadding(0);
        View sheet = dialog.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        }
        withText(sheet, "道闸无法开启").performClick();
        assertEquals("道闸无法开启", picked[0]);
        // The dialog's listener gets a numeric id, turned into a string here; the chosen type's id
        // is 12.
        assertEquals("12", picked[1]);
        assertFalse(dialog.isShowing());

        FixProblemListView list = new FixProblemListView(preAdd);
        list.setAdapter(new ProblemAdapter(preAdd));
        // "报修" is the root label, and the tree is the problem-type list cached in the session by
        // the screen's earlier load.
        list.setData("报修", UserSession.getInstance().getProblemType().Datalist);
        list.setmDialogListener((id, name) -> {
            picked[0] = name;
            picked[1] = id;
        });
        // Flat positions with every group collapsed: position 2 is the third group, a leaf whose
        // name is joined to the root label as 报修-其他.
        list.performItemClick(null, 2, 2);
        assertEquals("报修-其他", picked[0]);
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // After group 0 is expanded, flat position 1 is its first child. Its full path is joined
        // with "-" and its id is 11.
        list.performItemClick(null, 1, 1);
        assertEquals("报修-道闸故障-道闸抬落杆故障", picked[0]);
        assertEquals("11", picked[1]);
    }
}
