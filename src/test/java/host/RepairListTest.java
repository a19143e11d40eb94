/*
 * Tests the repair-report screens. openFromPage signs in, sends openFaultPage for park P001
 * through the bridge, builds the FixListActivity that was started and lays it out so rows exist as
 * children. The tests read rows, rate and remind, pull to refresh with synthetic touches, rate
 * from the detail screen, and check empty and error tips. They also host the three report
 * fragments in a pager built on ARouter routes. The server's report list is shared state, so later
 * assertions read what earlier taps wrote into it.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvalor.fee.setting.activity.FixDetailActivity;
import com.lanvalor.fee.setting.activity.FixListActivity;
import com.lanvalor.fee.setting.activity.FixPreAddActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanvalor.busineeslib.views.HFixViewPager;
import com.lanvalor.fee.main.activity.StatePagerAdapter;
import com.lanvalor.fee.setting.view.ScalePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.fee.setting.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repair list opened from the page's openFaultPage, its rating and reminder, and the detail. */
@RunWith(RobolectricTestRunner.class)
public class RepairListTest extends AppHost {
    /**
     * Static so openFromPage and the tests that launch directly leave the main activity in one
     * shared place.
     */
    static Activity main;

    /** Signs in through the page, sends openFaultPage as the page does and opens the screen it asks for. */
    static FixListActivity openFromPage() throws Exception {
        main = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(main.getWindow().getDecorView());
        BridgeTest.pageLogin(web);
        WebHost.callBridge(web, BridgeTest.command("openFaultPage", "{\"parkGuid\":\"P001\"}", "f1"));
        // This intent was recorded on the application's shadow, not the main activity's, where the
        // bridge command's start landed.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FixListActivity.class.getName(), intent.getComponent().getClassName());
        FixListActivity list = Robolectric.buildActivity(FixListActivity.class, intent).setup().get();
        AppHost.idle();
        // Without a measure and layout pass the RecyclerView has no row children, and the
        // getChildAt calls below would return null.
        RepairReportTest.layout(list);
        return list;
    }

    /** The text of a view in the list's row at data position i. */
    static String rowText(Activity screen, int i, int id) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // One view comes before the rows, so data position i is child i + 1; position 0 is child
        // 1.
        return ((TextView) list.getChildAt(i + 1).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheParkReportsAndRatingMarksTheRow() throws Exception {
        FixListActivity screen = openFromPage();
        assertEquals("处理中", rowText(screen, 0, R.id.tv_status));
        assertEquals("出口道闸不抬杆", rowText(screen, 0, R.id.tv_remark));
        assertEquals("道闸无法开启", rowText(screen, 0, R.id.tv_problem_type));
        assertEquals("催一下", rowText(screen, 0, R.id.tv_action));
        assertEquals("已完成", rowText(screen, 1, R.id.tv_status));
        assertEquals("去评价", rowText(screen, 1, R.id.tv_action));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Child 2 is the second row, the finished report whose action opens the rating dialog. It
        // is submitted with the dialog's default choice.
        list.getChildAt(2).findViewById(R.id.tv_action).performClick();
        TextView submit = onScreen(R.id.tv_submit);
        submit.performClick();
        AppHost.idle();
        RepairReportTest.layout(screen);
        // The row shown second is the server's report 0, and at 440 the first row is report 1. The
        // list shows them in the opposite order from the server's storage.
        assertEquals(4, server.reports().get(0).get("orderStatus").getAsInt());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_action).getVisibility());

        // Child 1 is the first row, still in progress. Its action sends a reminder, which the
        // server stores as the report's second progress entry.
        list.getChildAt(1).findViewById(R.id.tv_action).performClick();
        AppHost.idle();
        assertEquals("操作成功", AccountAndUpdateTest.toastText());
        assertEquals("催一下", server.reports().get(1).getAsJsonArray("progress").get(1).getAsJsonObject().get("operatorRemark").getAsString());
    }

    @Test
    public void pullingDownFromARowReloadsTheList() throws Exception {
        FixListActivity screen = openFromPage();
        RepairReportTest.layout(screen);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Counted before the gesture, so the assertion proves exactly one extra load.
        int loads = server.calls("GET", "/parking/repair/list");
        View row = list.getChildAt(1);
        // The drag starts at the middle of the first data row, not the top of the list, so a pull
        // that begins on a row must still refresh.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves 100 px apart, 10 ms apart, then a release at y + 400: a 400 px downward
            // drag over 50 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + step * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + 400, 0));
        AppHost.idle();
        assertEquals(loads + 1, server.calls("GET", "/parking/repair/list"));
    }

    @Test
    public void detailShowsProgressAndItsRatingReachesTheList() throws Exception {
        FixListActivity screen = openFromPage();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Tapping the second row itself, not its action view, opens the detail of the finished
        // report.
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        FixDetailActivity detail = Robolectric.buildActivity(FixDetailActivity.class, intent).setup().get();
        AppHost.idle();
        String shown = visibleText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("入口相机识别错误"));
        assertTrue(shown, shown.contains("运维李工  已更换相机"));

        detail.findViewById(R.id.tv_action).performClick();
        // The star views are tagged with Integer values, and findViewWithTag matches by equals, so
        // tag 3 is the third star.
        onScreen(R.id.ll_stars).findViewWithTag(3).performClick();
        AppHost.<TextView>onScreen(R.id.tv_submit).performClick();
        AppHost.idle();
        JsonObject report = server.reports().get(0);
        assertEquals(3, report.getAsJsonObject("evaluation").get("serviceScore").getAsInt());
        assertTrue(visibleText(detail.getWindow().getDecorView()).contains("评价：3星"));
        RepairReportTest.layout(screen);
        // Laying out the list again makes it rebind, and the rating made on the detail must hide
        // that row's action there too.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_action).getVisibility());
    }

    @Test
    public void toFixListFromThePageOpensTheRepairList() throws Exception {
        main = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(main.getWindow().getDecorView());
        BridgeTest.pageLogin(web);
        WebHost.callBridge(web, BridgeTest.command("toFixList", "{}", "t1"));
        AppHost.idle();
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The start may be recorded on the application or on the activity, so the test accepts
        // either.
        if (intent == null) intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FixListActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void emptyFirstLoadOpensTheNewReportAndErrorsShowTheTip() throws Exception {
        // Clearing the server's reports makes the first load empty. The screen then shows the
        // empty tip and starts the new-report screen on its own (502).
        server.reports().clear();
        FixListActivity screen = openFromPage();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_none_data).getVisibility());
        assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(FixPreAddActivity.class.getName(), add.getComponent().getClassName());

        // server.on replaces the list endpoint's answer. Tapping the empty view loads again, and
        // the tip shows the server's msg.
        server.on("GET", "/parking/repair/list", r -> "{\"errorCode\":\"500\",\"success\":false,\"msg\":\"服务器繁忙\"}");
        screen.findViewById(R.id.rl_none_data).performClick();
        AppHost.idle();
        assertEquals("服务器繁忙", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());

        // no network: the pull ends and the tip says so
        server.on("GET", "/parking/repair/list", NO_NETWORK);
        XRecyclerView list = screen.findViewById(R.id.recycler_view);
        // The refresh is started directly, and the failed load must still end the refreshing state
        // rather than leave the pull spinning.
        list.refresh();
        AppHost.idle();
        assertFalse(list.isRefreshing());
        assertEquals("没有网络连接，请稍后重试", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());

        screen.findViewById(R.id.btn_hotline).performClick();
        // The hotline button opens a dialog, and tapping its message view starts ACTION_DIAL.
        AppHost.<TextView>onScreen(R.id.tv_message).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    /** A request that the server drops without an answer, as when the network is gone. */
    static final standin.StandInServer.Endpoint NO_NETWORK = r -> {
        throw new java.io.IOException("no network");
    };

    /**
     * Depth-first search for the first XRecyclerView in a view tree, or null if none. It is needed
     * because fragment views are searched by type, not by id.
     */
    static XRecyclerView listIn(View view) {
        if (view instanceof XRecyclerView) return (XRecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                XRecyclerView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The three report fragments under their routes, as tabs of a pager a host would use. */
    static class ReportTabs extends StatePagerAdapter<String> {
        static final String[] ROUTES = {"/feeuisetting/reportfragment", "/feeuisetting/reportfragment1", "/feeuisetting/reportfragment2"};

        ReportTabs(FragmentActivity host) {
            super(host.getSupportFragmentManager());
        }

        @Override
        public Fragment createFragment(int position) {
            // ARouter's navigation returns Object; the cast expects each route to be registered to
            // a Fragment.
            return (Fragment) ARouter.getInstance().build(ROUTES[position]).navigation();
        }

        @Override
        public String getItem(int position) {
            return ROUTES[position];
        }

        @Override
        public boolean isSameData(String oldData, String newData) {
            return oldData.equals(newData);
        }

        @Override
        public int findItemPosition(String data) {
            // An unknown route gives -1 from indexOf.
            return java.util.Arrays.asList(ROUTES).indexOf(data);
        }

        @Override
        public int getCount() {
            return ROUTES.length;
        }
    }

    @Test
    public void reportFragmentsListAllInProgressAndDoneAsPagerTabs() throws Exception {
        main = AppHost.<Activity>launch().get();
        BridgeTest.pageLogin(WebHost.findWebView(main.getWindow().getDecorView()));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HFixViewPager pager = new HFixViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        ReportTabs tabs = new ReportTabs(host);
        pager.setAdapter(tabs);
        // Expected item counts per tab follow from the two seeded reports: both under all, one in
        // progress, one done.
        int[] expected = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            // false switches the page without animation, so the fragment is created before idle
            // and layout.
            pager.setCurrentItem(i, false);
            AppHost.idle();
            RepairReportTest.layout(host);
            // The route is the failure message, so a wrong count names its tab.
            assertEquals(ReportTabs.ROUTES[i], expected[i], listIn(tabs.getFragmentAt(i).getView()).getAdapter().getItemCount());
        }
        XRecyclerView done = listIn(tabs.getFragmentAt(2).getView());
        assertEquals("已完成", ((TextView) done.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        done.getChildAt(1).findViewById(R.id.tv_action).performClick();
        AppHost.<TextView>onScreen(R.id.tv_submit).performClick();
        AppHost.idle();
        RepairReportTest.layout(host);
        // Rating from the done tab marks the server's report 0 with status 4, as rating from the
        // list screen does.
        assertEquals(4, server.reports().get(0).get("orderStatus").getAsInt());
        assertEquals(View.GONE, done.getChildAt(1).findViewById(R.id.tv_action).getVisibility());

        // twenty done reports: the second page is the end of the list
        for (int i = 0; i < 19; i++) {
            JsonObject copy = server.reports().get(0).deepCopy();
            copy.addProperty("repairOrderId", "copy" + i);
            server.reports().add(copy);
        }
        done.refresh();
        AppHost.idle();
        // No real scroll happens in the test, so the list is moved past its last item and the idle
        // scroll state is reported by hand to trigger the next page.
        done.scrollToPosition(done.getAdapter().getItemCount() + 1);
        RepairReportTest.layout(host);
        done.onScrollStateChanged(androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE);
        AppHost.idle();
        assertEquals(20, done.getAdapter().getItemCount());
        assertTrue(done.isNoMore());

        // no network: each tab's pull ends
        server.on("GET", "/parking/repair/list", NO_NETWORK);
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            AppHost.idle();
            XRecyclerView list = listIn(tabs.getFragmentAt(i).getView());
            list.refresh();
            AppHost.idle();
            assertFalse(ReportTabs.ROUTES[i], list.isRefreshing());
        }

        // pages restored from a saved state with an empty slot
        android.os.Bundle saved = new android.os.Bundle();
        // The saved pager state holds one null entry. The test passes if restoreState returns
        // without throwing.
        saved.putParcelableArray("states", new android.os.Parcelable[]{null});
        tabs.restoreState(saved, getClass().getClassLoader());
    }

    @Test
    public void scaleTitleGrowsAsItsPageEnters() {
        ScalePagerTitleView title = new ScalePagerTitleView(org.robolectric.RuntimeEnvironment.getApplication());
        // Called for page 1 of 3 halfway in. The asserted scales, 0.9 here and 0.8 after leaving
        // fully, both fit 0.8 + 0.2 × fraction on enter and 1.0 − 0.2 × fraction on leave.
        title.onEnter(1, 3, 0.5f, true);
        assertEquals(0.9f, title.getScaleX(), 0.001f);
        assertEquals(android.graphics.Typeface.DEFAULT_BOLD, title.getTypeface());
        title.onLeave(1, 3, 1f, true);
        assertEquals(0.8f, title.getScaleY(), 0.001f);
    }
}
