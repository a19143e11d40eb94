/*
 * Makes a new, stateless ImageEngine on each call. Its loadImage has Glide load the url into the
 * ImageView, with the request tied to the given context.
 */
package app.picker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The gallery's image loading, through Glide.
 */
public class ImageEngineFactory {
    public static ImageEngine create() {
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        };
    }
}
