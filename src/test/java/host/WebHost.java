package host;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the WebView's page engine, which Robolectric does not have: fetches the URL the
 * app last loaded and reports the load to the clients the app set, as the engine would (started,
 * progress, finished; or the main frame's error when the server cannot be reached).
 */
public final class WebHost {
    private WebHost() {
    }

    /**
     * Depth-first. Returns the first WebView met, the root itself included, or null when there is
     * none.
     */
    public static WebView findWebView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends a command as the page does (stub.getAppMethodJsonString, which the WebView calls on a
     * background thread), then runs what it posts to the main thread.
     */
    public static void callBridge(WebView webView, String json) throws Exception {
        Object stub = shadowOf(webView).getJavascriptInterface("stub");
        java.lang.reflect.Method method = stub.getClass().getMethod("getAppMethodJsonString", String.class);
        Throwable[] failure = new Throwable[1];
        // Runs off the main thread, as the WebView does, so whatever the bridge posts to the main
        // thread is exercised.
        Thread thread = new Thread(() -> {
            try {
                method.invoke(stub, json);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "JavaBridge");
        thread.start();
        // Waits at most ten seconds. A call still running after that does not stop the test.
        thread.join(10000);
        // Runs what the call posted before any failure is reported.
        AppHost.idle();
        // A throw from the bridge fails the test, including one wrapped by reflection.
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    /** The last script the app sent to the page. */
    public static String lastScript(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Loads the page the app asked for; returns the HTTP status, or -1 when nothing answered. */
    public static int load(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // Started is reported before the fetch, as the engine would.
        client.onPageStarted(webView, url, null);
        int status;
        try {
            // as a browser does, characters that URLs may not carry (Chinese park names) are escaped
            URL raw = new URL(url);
            String address = new java.net.URI(raw.getProtocol(), raw.getAuthority(), raw.getPath(), raw.getQuery(), raw.getRef()).toASCIIString();
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Two seconds, so an unreachable server ends quickly in the error path.
            connection.setConnectTimeout(2000);
            status = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | java.net.URISyntaxException e) {
            // On failure only the main-frame error is reported: no progress and no finished.
            client.onReceivedError(webView, mainFrame(url), error(WebViewClient.ERROR_CONNECT, e.toString()));
            AppHost.idle();
            return -1;
        }
        // The app may set no chrome client. Any HTTP status, 404 or 500 included, still counts as
        // a finished load.
        if (chrome != null) chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
        AppHost.idle();
        return status;
    }

    /**
     * A bare GET of the main frame with no headers, as the error report needs.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return description; }
        };
    }
}
