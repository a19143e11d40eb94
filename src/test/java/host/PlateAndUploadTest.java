/*
 * Drives three paths from the page's bridge into native code. toGetCarNoInfo starts CameraActivity
 * for a result with request code 1024 and the park data. The test fills the plate form, delivers
 * that result, and checks the script emitted back under callback "car". uploadFile sends a base64
 * photo: the returned URL must hold the same bytes, and repeating the command must not POST again.
 * With the server stopped, the callback gets an empty string. Last, the web view client must send
 * tel: links to a VIEW intent and take a sub-resource 404 without throwing.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvalor.fee.main.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.config.AppConstants;

import static host.BridgeTest.command;
import static host.BridgeTest.emit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plate scan, photo upload and links that the page hands to the app. */
@RunWith(RobolectricTestRunner.class)
public class PlateAndUploadTest extends AppHost {

    @Test
    public void plateScanReturnsTheEnteredPlateToThePage() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        // command builds the bridge call from a command name, its JSON data and a callback name.
        // The callback name "car" is the first argument of the emitted script.
        WebHost.callBridge(web, command("toGetCarNoInfo", "{\"parkName\":\"城南停车场\",\"type\":\"in\",\"remainCarNum\":12}", "car"));

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1024, request.requestCode);
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // The remainCarNum of 12 from the page's JSON must reach the camera screen inside the
        // bundle stored under ROUTE_CAMERA.
        assertEquals(12, request.intent.getBundleExtra(AppConstants.ROUTE_CAMERA).getInt("remainCarNum"));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // The form is found by position: the content's first child, whose child 1 is the plate
        // field and child 3 the confirm control. Reordering that layout breaks these indexes.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("浙A12345");
        form.getChildAt(3).performClick();
        assertTrue(camera.isFinishing());
        // Robolectric does not hand results back on its own, so the camera's result intent is
        // delivered to the main activity by hand.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.idle();

        String script = WebHost.lastScript(web);
        assertTrue(script, script.startsWith("javascript:vueCommedJs.emit(\"car\","));
        // The script carries the park name and count from the original request besides the entered
        // plate, so the app joins the request data with the camera's result.
        assertTrue(script, script.contains("浙A12345") && script.contains("城南停车场") && script.contains("12"));
    }

    @Test
    public void uploadSendsThePhotoOnceAndAFailureAnswersEmpty() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        BridgeTest.pageLogin(web);
        byte[] photo = "a plate photo".getBytes("UTF-8");
        // NO_WRAP keeps the base64 on one line, so it sits inside the JSON string with no
        // newlines.
        String base64 = Base64.encodeToString(photo, Base64.NO_WRAP);
        String upload = command("uploadFile", "{\"multipartFile\":\"" + base64 + "\"}", "up");

        WebHost.callBridge(web, upload);
        String script = WebHost.lastScript(web);
        // The script has the form javascript:vueCommedJs.emit("up","U"). The substring starts two
        // characters after the first `,"` and drops the final two characters `")`, leaving U.
        String url = script.substring(script.indexOf(",\"") + 2, script.length() - 2);
        assertEquals(emit("up", url), script);
        assertArrayEquals(photo, server.file(url));

        // The same command again must answer with the same URL while the upload endpoint still
        // counts one POST, so the repeat is served without uploading twice.
        WebHost.callBridge(web, upload);
        assertEquals(emit("up", url), WebHost.lastScript(web));
        assertEquals(1, server.calls("POST", "/parking/file/oss/carPicUpload"));

        server.stop();
        try {
            // Different bytes under a new callback cannot be answered from the earlier upload.
            // With the server stopped, the page must still get an answer, an empty string.
            WebHost.callBridge(web, command("uploadFile", "{\"multipartFile\":\"" + Base64.encodeToString(new byte[]{1, 2}, Base64.NO_WRAP) + "\"}", "up2"));
            assertEquals(emit("up2", ""), WebHost.lastScript(web));
        } finally {
            restartServer();
        }
    }

    @Test
    public void telLinksGoToTheDialerAndHttpErrorsAreOnlyLogged() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the web view does not load the tel: URL itself. The dial intent is
        // read from the application's shadow, where this start was recorded.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // a failed request that sent no Accept header is only logged
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(server.baseUrl() + "notice.js");
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
        // The response has no body stream. With no assertion after the call, the test passes as
        // long as onReceivedHttpError returns without throwing.
        android.webkit.WebResourceResponse response = new android.webkit.WebResourceResponse("text/plain", "utf-8", null);
        response.setStatusCodeAndReasonPhrase(404, "Not Found");
        client.onReceivedHttpError(web, request, response);
    }
}
