/*
 * Loads a URL into an ImageView through Glide with rounded corners, converting the radius from dp
 * to pixels, and can drop Glide's memory cache for the whole application.
 */
package lib.app.core.support.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.config.AppRuntime;
import app.util2.CollectionUtils;

/**
 * Glide behind the app's image calls.
 */
public class ImageLoader {

    /**
     * Loads url into view with corners rounded by radiusDp.
     */
    public static void loadImage(ImageView view, String url, int radiusDp) {
        // Glide's RoundedCorners needs a radius above zero, so a radiusDp of 0 still gives a 1 px
        // radius rather than failing.
        Glide.with(view)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, CollectionUtils.dpToPx(view.getContext(), radiusDp)))))
                .into(view);
    }

    public static void clearMemory() {
        Glide.get(AppRuntime.application).clearMemory();
    }
}
