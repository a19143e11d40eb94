package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvalor.fee.setting.activity.FixDetailActivity;
import com.lanvalor.fee.setting.activity.FixListActivity1;
import com.lanvalor.fee.setting.activity.FixPreAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.fee.setting.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repair list opened from the page's openFaultPage, its rating and reminder, and the detail. */
@RunWith(RobolectricTestRunner.class)
public class RepairListTest extends AppHost {
    static Activity main;

    /** Signs in through the page, sends openFaultPage as the page does and opens the screen it asks for. */
    static FixListActivity1 openFromPage() throws Exception {
        main = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(main.getWindow().getDecorView());
        BridgeTest.pageLogin(web);
        WebHost.callBridge(web, BridgeTest.command("openFaultPage", "{\"parkGuid\":\"P001\"}", "f1"));
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FixListActivity1.class.getName(), intent.getComponent().getClassName());
        FixListActivity1 list = Robolectric.buildActivity(FixListActivity1.class, intent).setup().get();
        AppHost.idle();
        RepairReportTest.layout(list);
        return list;
    }

    /** The text of a view in the list's row at data position i. */
    static String rowText(Activity screen, int i, int id) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return ((TextView) list.getChildAt(i + 1).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheParkReportsAndRatingMarksTheRow() throws Exception {
        FixListActivity1 screen = openFromPage();
        assertEquals("处理中", rowText(screen, 0, R.id.tv_status));
        assertEquals("出口道闸不抬杆", rowText(screen, 0, R.id.tv_remark));
        assertEquals("催一下", rowText(screen, 0, R.id.tv_action));
        assertEquals("已完成", rowText(screen, 1, R.id.tv_status));
        assertEquals("去评价", rowText(screen, 1, R.id.tv_action));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.getChildAt(2).findViewById(R.id.tv_action).performClick();
        TextView submit = onScreen(R.id.tv_submit);
        submit.performClick();
        AppHost.idle();
        RepairReportTest.layout(screen);
        assertEquals(4, server.reports().get(0).get("orderStatus").getAsInt());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_action).getVisibility());

        list.getChildAt(1).findViewById(R.id.tv_action).performClick();
        AppHost.idle();
        assertEquals("操作成功", AccountAndUpdateTest.toastText());
        assertEquals("催一下", server.reports().get(1).getAsJsonArray("progress").get(1).getAsJsonObject().get("operatorRemark").getAsString());
    }

    @Test
    public void detailShowsProgressAndItsRatingReachesTheList() throws Exception {
        FixListActivity1 screen = openFromPage();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        FixDetailActivity detail = Robolectric.buildActivity(FixDetailActivity.class, intent).setup().get();
        AppHost.idle();
        String shown = visibleText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("入口相机识别错误"));
        assertTrue(shown, shown.contains("运维李工  已更换相机"));

        detail.findViewById(R.id.tv_action).performClick();
        onScreen(R.id.ll_stars).findViewWithTag(3).performClick();
        AppHost.<TextView>onScreen(R.id.tv_submit).performClick();
        AppHost.idle();
        JsonObject report = server.reports().get(0);
        assertEquals(3, report.getAsJsonObject("evaluation").get("serviceScore").getAsInt());
        assertTrue(visibleText(detail.getWindow().getDecorView()).contains("评价：3星"));
        RepairReportTest.layout(screen);
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_action).getVisibility());
    }

    @Test
    public void emptyFirstLoadOpensTheNewReportAndErrorsShowTheTip() throws Exception {
        server.reports().clear();
        FixListActivity1 screen = openFromPage();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_none_data).getVisibility());
        assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(FixPreAddActivity.class.getName(), add.getComponent().getClassName());

        server.on("GET", "/parking/repair/list", r -> "{\"errorCode\":\"500\",\"success\":false,\"msg\":\"服务器繁忙\"}");
        screen.findViewById(R.id.rl_none_data).performClick();
        AppHost.idle();
        assertEquals("服务器繁忙", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());

        screen.findViewById(R.id.btn_hotline).performClick();
        AppHost.<TextView>onScreen(R.id.tv_message).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}
