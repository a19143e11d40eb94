/*
 * Robolectric tests that open settings screens from the personal centre and check what they show
 * and what the fake `server` inherited from AppHost records. `openFromMeCenter` clicks a
 * personal-centre item, takes the intent that click started and builds the target screen from that
 * intent, so each test starts where a user tap would. The tests cover several flows: the partner
 * application (city picker, phone check, submitted fields), the push-info failure toast, feedback
 * with photo upload and delete, staff-list paging and search, and a user-info presenter driven
 * through a stub view.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanvalor.busineeslib.network.UserInfo;
import com.lanvalor.fee.setting.activity.CooperationActivity;
import com.lanvalor.fee.setting.activity.FeedbackActivity;
import com.lanvalor.fee.setting.activity.MeCenterActivity;
import com.lanvalor.fee.setting.activity.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppPreferences;
import app.core.fee.setting.R;
import park.userinfo.UserInfoContract;
import park.userinfo.UserInfoModelImpl;
import park.userinfo.UserInfoPresenterImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, staff list and partner application from the personal centre; the user-info presenter. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {

    /**
     * Builds the target screen from the captured intent so it gets the same extras as a real
     * start, then idles the main looper so requests the screen sends while starting have answered
     * before the caller asserts.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromMeCenter(int item, Class<T> screen) throws Exception {
        MeCenterActivity me = MeCenterTest.openMeCenter();
        me.findViewById(item).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The application's shadow is read first; the personal-centre activity's own shadow is the
        // fallback. If neither holds a started intent, the next line fails with a
        // NullPointerException rather than an assertion message.
        if (intent == null) intent = shadowOf(me).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    /**
     * Throws ClassCastException if the id does not belong to an EditText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void partnerApplicationWithCityReachesTheServer() throws Exception {
        // Set before the screen opens, because opening it sends the single push-info GET checked
        // below, and the same value must come back as `deviceId` in the submitted application.
        AppPreferences.getInstance().setPushId("push-9");
        CooperationActivity screen = openFromMeCenter(R.id.item_coop, CooperationActivity.class);
        assertEquals(1, server.calls("GET", "/app/boss/pushInfo"));

        screen.findViewById(R.id.tv_coop_city).performClick();
        // The root of the window holding the province view is the picker sheet, which is then
        // measured at 1080 wide and at most 1920 high and laid out by hand. A RecyclerView creates
        // no child rows until it is laid out, so without this step `getChildAt` would return null.
        View sheet = onScreen(R.id.tv_province).getRootView();
        RepairReportTest.layout(screen);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        RecyclerView cities = sheet.findViewById(R.id.recycler_view);
        cities.getChildAt(0).performClick();
        // Laid out again because the first click changes the list's contents. The second click
        // then picks from the new rows, and the label joins both picks.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        cities.getChildAt(1).performClick();
        assertEquals("广东省深圳市", ((TextView) screen.findViewById(R.id.tv_coop_city)).getText().toString());

        type(screen, R.id.et_park_name, "城东停车场");
        type(screen, R.id.et_car_count, "320");
        type(screen, R.id.et_contact_name, "孙先生");
        // Only seven digits, so submitting is refused with a toast and the screen stays open.
        type(screen, R.id.et_contact_phone, "1380000");
        type(screen, R.id.et_contact_address, "深圳市南山区");
        screen.findViewById(R.id.btn_submit).performClick();
        AppHost.idle();
        assertEquals("联系电话格式不正确", AccountAndUpdateTest.toastText());
        assertFalse(screen.isFinishing());

        // Eleven digits pass the check; the first recorded application carries the picked city's
        // id, the car count as a number and the push id set at the start.
        type(screen, R.id.et_contact_phone, "13812345678");
        screen.findViewById(R.id.btn_submit).performClick();
        AppHost.idle();
        assertTrue(screen.isFinishing());
        JsonObject sent = server.applications().get(0);
        assertEquals(440300, sent.get("cityId").getAsLong());
        assertEquals("13812345678", sent.get("contactMobile").getAsString());
        assertEquals(320, sent.get("parkCarCount").getAsLong());
        assertEquals("push-9", sent.get("deviceId").getAsString());
    }

    @Test
    public void pushInfoFailureIsShown() throws Exception {
        // No push id is set here, and the toast raised after the push-info request is checked.
        openFromMeCenter(R.id.item_coop, CooperationActivity.class);
        assertEquals("推送ID为空", AccountAndUpdateTest.toastText());
    }

    @Test
    public void feedbackWithPicturesAndItsErrors() throws Exception {
        RepairReportTest.galleryHas("fb1.jpg", "fb2.jpg");
        FeedbackActivity screen = openFromMeCenter(R.id.item_feedback, FeedbackActivity.class);
        RepairReportTest.addPhotos(screen, 2);
        type(screen, R.id.et_phone, "13800000001");
        screen.findViewById(R.id.tv_submit).performClick();
        // The main looper is idled three times, so that work posted by earlier posted work also
        // runs before the toast and the upload count are read.
        for (int i = 0; i < 3; i++) AppHost.idle();
        assertEquals("请输入反馈内容", AccountAndUpdateTest.toastText());
        // Both photos are uploaded even though the submit is refused for missing content.
        assertEquals(2, server.calls("POST", "/parking/file/oss/upload"));

        RecyclerView photos = screen.findViewById(R.id.rcy_process_photos);
        RepairReportTest.layout(screen);
        // Deleting the first photo sends one delete request. The adapter still reports 2 items
        // with only one photo left, so its count includes one entry that is not a photo.
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AppHost.idle();
        assertEquals(1, server.calls("POST", "/parking/file/oss/delete"));
        assertEquals(2, photos.getAdapter().getItemCount());

        type(screen, R.id.et_feed_back, "出口道闸反应慢");
        screen.findViewById(R.id.tv_submit).performClick();
        AppHost.idle();
        assertTrue(screen.isFinishing());
        JsonObject sent = server.feedback().get(0);
        assertEquals("出口道闸反应慢", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("pictureUrls").size());
        // The stored file's bytes are compared with the text given to fb2.jpg, showing that only
        // the second, undeleted photo's URL was sent.
        assertEquals("picture fb2.jpg", new String(server.file(sent.getAsJsonArray("pictureUrls").get(0).getAsString())));
    }

    @Test
    public void staffListPagesAndSearches() throws Exception {
        UserListActivity screen = openFromMeCenter(R.id.item_user_list, UserListActivity.class);
        XRecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        RepairReportTest.layout(screen);
        // An idle scroll state on the laid-out list asks for the next page, raising the row count
        // from 10 to 12.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppHost.idle();
        assertEquals(12, list.getAdapter().getItemCount());

        int queries = server.calls("GET", "/parking/bossUser/list");
        type(screen, R.id.et_search, "王");
        AppHost.idle();
        // Typing alone sends no list query; the count of list GETs is unchanged until the search
        // button is clicked.
        assertEquals(queries, server.calls("GET", "/parking/bossUser/list"));
        screen.findViewById(R.id.tv_search).performClick();
        AppHost.idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Records the last user info handed to the view; the loading and message callbacks do nothing.
     */
    static class UserInfoScreen implements UserInfoContract.UserInfoView {
        UserInfo.response shown;

        @Override
        public void showUserInfo(UserInfo.response userInfo) {
            shown = userInfo;
        }

        @Override public void showLoading() { }
        @Override public void dismissLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public void showMessageWithContext(Context context, String msg) { }
    }

    @Test
    public void userInfoPresenterShowsTheSignedInUser() throws Exception {
        Activity main = AppHost.<Activity>launch().get();
        // Signs in through the page bridge of the launched main activity before the presenter
        // runs, so the user-info request is made as that signed-in user.
        BridgeTest.pageLogin(WebHost.findWebView(main.getWindow().getDecorView()));
        UserInfoScreen view = new UserInfoScreen();
        UserInfoPresenterImpl presenter = new UserInfoPresenterImpl();
        presenter.attachView(view);
        presenter.setModel(new UserInfoModelImpl());
        presenter.requestUserInfo();
        AppHost.idle();
        assertEquals("张经理", view.shown.nickname);
        assertEquals("13800000001", view.shown.mobile);
    }
}
