/*
 * Launches the app's first screen through AppHost and reports what a user would see: the activity
 * name, the web page address with its HTTP status, the visible text, and a PNG of the drawn
 * window. When the server system property is off, the test server is stopped before the launch and
 * restarted at the end, so later tests in the same run find it up again.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (README: the start command) and prints what the screen shows,
 * saving a screenshot to target/screen.png. -Dserver=off starts it with the server down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        // Checked before the launch so that the first page load already meets a stopped server.
        if ("off".equals(System.getProperty("server"))) {
            server.stop();
        }
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        String url = WebHost.lastUrl(web);
        int status = WebHost.load(web);
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        // A status of zero or less is printed as not reached rather than as an HTTP code.
        System.out.println("web page: " + url + (status > 0 ? " (HTTP " + status + ")" : " (not reached)"));
        System.out.print(visibleText(root));
        // The bitmap takes the decor view's laid-out size; the class's native graphics mode is
        // what lets draw fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        if ("off".equals(System.getProperty("server"))) {
            restartServer();
        }
    }
}
