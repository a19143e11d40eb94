package colors;

import android.graphics.Color;

public class ColorUtils {
    // A perceived brightness above 130 counts as a light color.
    public static boolean isLight(int color) {
        // The weights sum to 1.0, so the result lies between 0 and 255. White gives 255, pure
        // green about 212 (light), and pure blue about 66.5 (dark).
        return Math.sqrt((Color.red(color) * Color.red(color) * 0.241d) + (Color.green(color) * Color.green(color) * 0.691d) + (Color.blue(color) * Color.blue(color) * 0.068d)) > 130.0d;
    }
}
