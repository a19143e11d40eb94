// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
// The gallery: the pictures in the device's Pictures folder, checked up to the most allowed; on
// "完成" each is copied by the sandbox engine, compressed by the compress engine and returned.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectorSupporterActivity extends Activity {
    static PictureSelectionModel pending;
    private PictureSelectionModel model;
    public ListView list;
    public Button done;
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = pending;
        // Lists every file at the top of the Pictures folder, whatever its type, unlike
        // PictureSelector, which reads the device's media store.
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (found != null) {
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > model.maxSelectNum) list.setItemChecked(position, false);
        });
        done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishPicking());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    private void finishPicking() {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        ArrayList<Uri> sources = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (!list.isItemChecked(i)) continue;
            LocalMedia media = LocalMedia.generateLocalMedia(files.get(i));
            if (model.sandboxEngine != null) {
                model.sandboxEngine.onUriToFileAsyncTransform(this, media.getPath(), media.getMimeType(),
                        (source, path) -> media.setSandboxPath(path));
            }
            picked.add(media);
            sources.add(Uri.fromFile(new File(media.getAvailablePath())));
        }
        if (model.compressEngine == null || sources.isEmpty()) {
            deliver(picked);
            return;
        }
        int[] left = {sources.size()};
        model.compressEngine.onStartCompress(this, sources, (source, path) -> {
            for (LocalMedia media : picked) {
                // The engine may hand back the source as the plain path or as its file URI.
                String available = media.getAvailablePath();
                if (path != null && (available.equals(source) || Uri.fromFile(new File(available)).toString().equals(source))) {
                    media.setCompressPath(path);
                }
            }
            if (--left[0] == 0) deliver(picked);
        });
    }

    /**
     * Only this reaches the listener. Backing out never calls onCancel here, unlike
     * PictureSelector, which does.
     */
    private void deliver(ArrayList<LocalMedia> picked) {
        pending = null;
        model.listener.onResult(picked);
        finish();
    }
}
