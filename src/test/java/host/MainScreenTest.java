package host;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvalor.lib.views.WebProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.UrlConfig;
import lib.common.feature.fee.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start: the launcher screen shows the operator's web page from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

    @Test
    public void startLoadsTheIndexPageFromTheServer() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());

        assertEquals(server.baseUrl() + "index.html", WebHost.lastUrl(web));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(200, WebHost.load(web));
        assertEquals(View.GONE, activity.findViewById(R.id.reload_view).getVisibility());
        assertEquals(View.GONE, ((WebProgress) activity.findViewById(R.id.web_progress)).getVisibility());
    }

    @Test
    public void failedLoadShowsTheFailureViewAndReloadLoadsAgain() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        server.stop();
        try {
            // With the server stopped nothing answers, and the test expects -1 here in place of
            // the 200 seen in the first test.
            assertEquals(-1, WebHost.load(web));
            View reloadView = activity.findViewById(R.id.reload_view);
            View reload = activity.findViewById(R.id.btn_reload);
            assertEquals(View.VISIBLE, reloadView.getVisibility());
            assertEquals(View.VISIBLE, reload.getVisibility());
            assertEquals("数据加载失败", ((TextView) activity.findViewById(R.id.tv_load_fail)).getText().toString());
            // The web view must have dropped the failed page for about:blank rather than keep a
            // broken document behind the failure view.
            assertEquals("about:blank", WebHost.lastUrl(web));

            assertTrue(reload.performClick());
            AppHost.idle();
            // This compares with UrlConfig.buildIndexUrl(), the app's own index address, not a URL
            // rebuilt from the server's base URL as in the first test.
            assertEquals(UrlConfig.buildIndexUrl(), WebHost.lastUrl(web));
            assertEquals(View.GONE, reloadView.getVisibility());
        } finally {
            restartServer();
        }
    }
}
