/*
 * Robolectric tests that build each library view, dialog and adapter directly on a plain Activity
 * and check its behaviour through its public calls. No app screen or server is involved. Gestures
 * are hand-made MotionEvents, and views that need a size are measured and laid out explicitly
 * before touches are sent. Each test makes its own activity through `activity()`, so no view state
 * carries over between tests except the shared ActivityStack singleton used in the last one.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.busineeslib.base.BaseListAdapter;
import com.lanvalor.busineeslib.base.BaseRecyclerAdapter;
import com.lanvalor.busineeslib.base.BaseViewHolder;
import com.lanvalor.busineeslib.base.BasePopupWindow;
import com.lanvalor.busineeslib.base.CommonViewHolder;
import com.lanvalor.busineeslib.views.HFixViewPager;
import com.lanvalor.busineeslib.views.HorizonViewPager;
import com.lanvalor.lib.views.BottomTabItem;
import com.lanvalor.lib.views.BottomTabItemWithCircle;
import com.lanvalor.lib.views.ColorRefreshLayout;
import com.lanvalor.lib.views.FooterLoadingView;
import com.lanvalor.lib.views.LoadingDialog;
import com.lanvalor.lib.views.PlaceholderView;
import com.lanvalor.lib.views.RefreshHeader;
import com.lanvalor.lib.views.SlideInterceptLayout;
import com.lanvalor.lib.views.SyncScrollView;
import com.lanvalor.lib.views.XXRecyclerView;
import com.tencent.liteav.trtccalling.ui.audiocall.CallReqDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.R;
import app.core.ActivityStack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The library layer's views and dialogs, each through its own public calls. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Each call builds a new Activity through create, start and resume, giving views a context
     * with a window.
     */
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Down time and event time are both the current uptime and the meta state is 0; only the
     * action and the coordinates vary between the events these tests send.
     */
    static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void tabItemsReadTheirAttributesAndKeepTheirStates() {
        Activity activity = activity();
        // Attribute values are given as strings; "true" becomes the initial selected state, which
        // the getter reports before the setter clears it.
        BottomTabItem tab = new BottomTabItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_text, "报修").addAttribute(R.attr.tab_select_state, "true").build());
        assertTrue(tab.getSelectState());
        tab.setSelectState(false);
        assertFalse(tab.getSelectState());

        BottomTabItemWithCircle circle = new BottomTabItemWithCircle(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_text, "消息").addAttribute(R.attr.circle_visible, "true").build());
        assertTrue(circle.getCircleState());
        circle.setCircleState(false);
        assertFalse(circle.getCircleState());
    }

    @Test
    public void scrollViewsAndPagersHandleTheirGestures() {
        Activity activity = activity();
        SyncScrollView header = new SyncScrollView(activity);
        View wide = new View(activity);
        wide.setMinimumWidth(3000);
        // A 3000-wide child inside a view laid out 1000 wide leaves room for up to 2000 px of
        // horizontal scroll, so `scrollTo(400, 0)` is not clamped.
        header.addView(wide, new FrameLayout.LayoutParams(3000, 100));
        View body = new View(activity);
        header.setmSyncView(body);
        int[] seen = new int[1];
        // A one-element array holds the listener's last left offset, because a lambda cannot
        // assign a local variable.
        header.setScrollViewListener((who, l, t, oldl, oldt) -> seen[0] = l);
        header.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, 1000, 100);
        header.scrollTo(400, 0);
        // Scrolling the header to x 400 moves the synced body to the same x and reports 400 to the
        // listener.
        assertEquals(400, body.getScrollX());
        assertEquals(400, seen[0]);
        // a little vertical jitter at the start does not block the horizontal drag
        header.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 50));
        header.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 501, 52));
        // From the down at x 500, this move is 200 px to the left with no change in y since the
        // last move, and it is intercepted.
        assertTrue(header.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 52)));

        HorizonViewPager pager = new HorizonViewPager(activity);
        pager.setNoScroll(true);
        // With scrolling turned off, the pager does not consume the down event.
        assertFalse(pager.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));
        HorizonViewPager swipe = new HorizonViewPager(activity);
        // Two pages are added to the container and used as their own keys, which
        // `isViewFromObject` matches by identity; the pager needs pages and a laid-out size before
        // a drag can be intercepted.
        swipe.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        swipe.setNoScroll(false);
        activity.setContentView(swipe);
        swipe.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 1000, 500);
        swipe.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 600, 100));
        // The drag from x 600 to x 400 covers 200 px at constant height and is intercepted.
        assertTrue(swipe.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 400, 100)));
        HFixViewPager fixed = new HFixViewPager(activity);
        fixed.setNoScroll(true);
        // The fixed pager with scrolling turned off does not intercept even the down event.
        assertFalse(fixed.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));

        // Built with null attributes, with `onLayout` overridden to do nothing.
        SlideInterceptLayout slide = new SlideInterceptLayout(activity, null) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
            }
        };
        slide.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // A move of 200 px across and 5 px down from the down point is not intercepted by this
        // layout.
        assertFalse(slide.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 5)));
    }

    @Test
    public void refreshPiecesShowTheirStates() {
        Activity activity = activity();
        RefreshHeader header = new RefreshHeader(activity);
        // After state 1 and then state 3, the progress image's frame animation is not running.
        header.onStateChanged(1);
        header.onStateChanged(3);
        AnimationDrawable frames = (AnimationDrawable) ((android.widget.ImageView) header.getHeaderView().findViewById(R.id.iv_refresh_progress)).getDrawable();
        assertFalse(frames.isRunning());

        XXRecyclerView list = new XXRecyclerView(activity);
        list.setFootViewText("加载中", "到底了");
        // The no-more state leaves the footer visible showing the second text given to
        // `setFootViewText`, and turning off load-more then hides it.
        list.setNoMore(true);
        FooterLoadingView footer = (FooterLoadingView) list.getFootView();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(AppHost.visibleText(footer).contains("到底了"));
        list.setLoadingMoreEnabled(false);
        assertEquals(View.GONE, footer.getVisibility());

        ColorRefreshLayout refresh = new ColorRefreshLayout(activity, null);
        // The layout reports refreshing as soon as it is set.
        refresh.setRefreshing(true);
        assertTrue(refresh.isRefreshing());
        assertNotNull(new PlaceholderView(activity, null));
    }

    @Test
    public void dialogsPopupsAndListAdapter() {
        Activity activity = activity();
        LoadingDialog loading = new LoadingDialog(activity, "正在玩命加载...");
        loading.show();
        // Once shown, the dialog's decor view carries this exact combination of system UI
        // visibility flags.
        assertEquals(5890, loading.getWindow().getDecorView().getSystemUiVisibility());

        BasePopupWindow popup = new BasePopupWindow(activity) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_fix_photo_add;
            }
        };
        // A positive width before the popup is shown means its content is measured when the popup
        // is built.
        assertTrue(popup.getContentWidth() > 0);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        // A click on the popup's own content dismisses it.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());

        CallReqDialog call = new CallReqDialog(activity, index -> { });
        call.show();
        // The call dialog is shown, has its buttons hidden, is dismissed and shown again, and
        // still reports calling afterwards.
        call.hideBtn();
        call.dismiss();
        call.show();
        assertTrue(call.isCalling());

        ListView listView = new ListView(activity);
        List<String> names = new ArrayList<>();
        // The adapter is created over `names`, and each row binds its string into the name view of
        // the user-list row layout.
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(activity, names) {
            @Override
            public int getLayoutId() {
                return R.layout.item_user_list;
            }

            @Override
            public void convert(CommonViewHolder holder, String item) {
                holder.setText(R.id.tv_name, item);
            }
        };
        listView.setAdapter(adapter);
        adapter.updateData(Arrays.asList("王伟", "李娜"));
        assertEquals(2, adapter.getCount());
        // With a null convert view, the adapter inflates a new row and binds the item at position
        // 1.
        View row = adapter.getView(1, null, listView);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // the adapter's own list, changed and handed back
        names.add("张敏");
        // A count of 3 shows that the first `updateData` copied its two items into `names`, and
        // that passing that same list back does not empty it before reading it.
        adapter.updateData(names);
        assertEquals(3, adapter.getCount());

        BaseRecyclerAdapter<String> rows = new BaseRecyclerAdapter<String>(new RecyclerView(activity), activity) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_user_list;
            }

            @Override
            public void bindItem(BaseViewHolder holder, String item) {
            }
        };
        rows.setItems(Arrays.asList("王伟", "李娜"));
        // Handing the adapter's own list back to `setItems` keeps its two items.
        rows.setItems(rows.getItems());
        assertEquals(2, rows.getItemCount());

        CommonViewHolder holder = CommonViewHolder.get(activity, null, listView, R.layout.layout_empty, 0);
        holder.setViewVisibility(R.id.empty_image, false);
        // `setViewVisibility(..., false)` makes the view INVISIBLE, not GONE, so it still takes up
        // layout space.
        assertEquals(View.INVISIBLE, holder.findView(R.id.empty_image).getVisibility());
        holder.setOnClickListener(R.id.empty_text, v -> { });
        assertTrue(holder.findView(R.id.empty_text).hasOnClickListeners());
    }

    @Test
    public void activityStackFinishesEveryScreen() {
        Activity first = activity();
        Activity second = activity();
        ActivityStack.getInstance().push(first);
        ActivityStack.getInstance().push(second);
        // One `finishAll` call marks both pushed activities as finishing.
        ActivityStack.getInstance().finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
