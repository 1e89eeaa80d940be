/*
 * Unit tests for the shared base library's widgets, run on a bare Activity without the test
 * server. They cover RecyclerViewAdapter's rows, loading footer, load-more and click callbacks,
 * MutiStatusView's switching between the no-data, error and complete states with a retry,
 * SubmitButton's enabling rules, and CountButton's countdown. Counters live in one-element arrays
 * so the listener lambdas can change them.
 */
package com.ixdelin.normal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;
import com.ixdelin.normal.base.baseview.CountButton;
import com.ixdelin.normal.base.baseview.MutiStatusView;
import com.ixdelin.normal.base.baseview.SubmitButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough, because each widget is built in code or inflated from the
        // app's layouts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A detached RecyclerView creates no children until it is measured and laid out. The fixed 480
     * by 2000 size is tall enough to hold every row, and measuring has to come before layout.
     */
    private RecyclerView layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView;
    }

    @Test
    public void adapterShowsRowsAsksForMoreAndReportsClicks() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        RecyclerViewAdapter<String> adapter = new RecyclerViewAdapter<String>(recyclerView, items, R.layout.item_order_tags) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_tags, item);
            }
        };
        int[] loads = {0};
        int[] clicked = {-1};
        adapter.setOnLoadMoreListener(new RecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        adapter.setOnItemClickListener((view, position) -> clicked[0] = position);
        recyclerView.setAdapter(adapter);
        // Set before the first layout so that the footer row is part of it.
        adapter.setHasMore(true);
        layout(recyclerView);

        // Three children means the 2 data rows plus the loading footer.
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("b", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.tv_tags)).getText().toString());
        assertEquals("加载中…", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        // Binding the footer calls onLoadMore, exactly once for this one layout pass.
        assertEquals(1, loads[0]);
        // The click listener gets the adapter position, here 1 for the row "b".
        recyclerView.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);

        adapter.setHasMore(false);
        // Without notifying the adapter, the footer would still be shown after the new layout.
        adapter.notifyDataSetChanged();
        layout(recyclerView);
        assertEquals(2, recyclerView.getChildCount());
    }

    @Test
    public void statusViewShowsEachPageAndRetries() {
        // A parent is given only so the layout params are worked out. Passing false keeps the view
        // detached.
        MutiStatusView statusView = (MutiStatusView) activity.getLayoutInflater().inflate(R.layout.fragment_order, new FrameLayout(activity), false);
        int[] retries = {0};
        statusView.setRetryClickListener(v -> retries[0]++);
        View noData = statusView.getView_nodata();
        assertTrue(noData.findViewById(R.id.view_nodata_title) instanceof TextView);

        statusView.setStatus(MutiStatusView.Status.NODATA);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // The error page is the last child. It stays hidden while the no-data page shows.
        View error = statusView.getChildAt(statusView.getChildCount() - 1);
        assertEquals(View.GONE, error.getVisibility());

        statusView.setStatus(MutiStatusView.Status.NONETWORK);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        // NONETWORK and NETWORKERROR share the same error view and differ only in its text.
        assertEquals("网络未连接，请检查网络后点击重试", ((TextView) error.findViewById(R.id.status_error_text)).getText().toString());
        statusView.setStatus(MutiStatusView.Status.NETWORKERROR);
        assertEquals("网络错误，点击重试", ((TextView) error.findViewById(R.id.status_error_text)).getText().toString());
        // Tapping the error page calls the listener given to setRetryClickListener, once per tap.
        error.performClick();
        assertEquals(1, retries[0]);

        // ONCOMPLETE hides both the error page and the no-data page.
        statusView.setStatus(MutiStatusView.Status.ONCOMPLETE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void submitButtonNeedsBothFieldsAndTheTick() {
        EditText phone = new EditText(activity);
        EditText code = new EditText(activity);
        CheckBox agree = new CheckBox(activity);
        SubmitButton button = new SubmitButton(activity, null);
        // bindInputs makes the button update itself as the inputs change. It is enabled only while
        // both fields hold text and the box is ticked.
        button.bindInputs(phone, code, agree);
        assertFalse(button.isEnabled());
        phone.setText("13800000000");
        code.setText("123456");
        assertFalse(button.isEnabled());
        agree.setChecked(true);
        assertTrue(button.isEnabled());
        // Clearing just one field turns the button off again.
        code.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void countButtonIsDisabledWhileCounting() {
        CountButton button = new CountButton(activity, null);
        button.setText("获取验证码");
        button.startCountDown();
        assertFalse(button.isEnabled());
        // After 30 s of looper time the countdown is still running.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(button.isEnabled());
        // After 61 s in total the countdown has ended. The extra idle runs anything posted at that
        // moment, after which the button is enabled again and shows its original text.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
