/*
 * Shows one category of orders, chosen by the searchType argument, as a paged list that loads
 * further pages when the adapter asks. initView reads the argument, wires the RecyclerView and
 * adapter, then requests the first page. The load-more callback and some bus events call
 * loadOrders again, which appends the reply to orders. pageIndex and the time of the last loaded
 * order together locate the next page. Tapping an eligible order opens its detail screen for a
 * result, and a successful result marks that row as ordered in place.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.HomeOrderAdapter;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.bean.HomeOrderBean;
import com.ixdelin.huokexia.ui.activity.OrderDetailActivity;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.DoubleClickUtils;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseview.MutiStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.home_order_rv)
    RecyclerView homeOrderRv;
    @BindView(R.id.statusView)
    MutiStatusView statusView;

    /**
     * Index of the next page to request. It advances only after a full page arrives and is reset
     * to 0 by refresh events.
     */
    private int pageIndex = 0;
    /**
     * Page length; a reply shorter than this marks the end of the list.
     */
    private int pageSize = 10;
    private List<HomeOrderBean> orders = new ArrayList<>();
    private HomeOrderAdapter adapter;
    private String searchType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        // Relies on the arguments bundle that newInstance sets under the same key.
        searchType = getArguments().getString("searchType");
        initRecyclerView();
        loadOrders();
    }

    /**
     * 获取订单列表
     */
    private void loadOrders() {
        // Null on the first page. After that it holds the order time of the last row already
        // loaded, which is sent with pageIndex to locate the next page.
        Long lastRecordTime = null;
        if (!orders.isEmpty()) {
            lastRecordTime = orders.get(orders.size() - 1).getOrderTime();
        }
        addSubscription(getApiService().getHomeOrderList(searchType, pageIndex, pageSize, lastRecordTime), new BaseObserver<HttpResult<List<HomeOrderBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<HomeOrderBean>> result) {
                List<HomeOrderBean> multipleItems = new ArrayList<>();
                multipleItems.addAll(result.resultContent);
                if (!EmptyUtils.isListEmpty(multipleItems)) {
                    // Example with pageSize 10: a reply of 10 items sets hasMore and moves
                    // pageIndex from 0 to 1, while a reply of 7 items clears hasMore and leaves
                    // pageIndex unchanged.
                    if (multipleItems.size() < pageSize) {
                        adapter.setHasMore(false);
                    } else {
                        adapter.setHasMore(true);
                        pageIndex++;
                    }
                    statusView.setStatus(MutiStatusView.Status.ONCOMPLETE);
                    orders.addAll(multipleItems);
                } else {
                    // An empty reply on the first page shows the no-data view with its own title.
                    // An empty later page only ends paging and keeps the rows already loaded.
                    if (pageIndex == 0 ) {
                        // 呈现空页面
                        statusView.setStatus(MutiStatusView.Status.NODATA);
                        ((TextView) statusView.getView_nodata().findViewById(R.id.view_nodata_title)).setText("暂无订单记录~");
                    }
                    adapter.setHasMore(false);
                }

                // Runs on every success so the adapter reflects the appended rows and the new
                // hasMore flag.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    private void initRecyclerView() {
        // The adapter is given orders, which this fragment later appends to or clears before
        // calling notifyDataSetChanged.
        adapter = new HomeOrderAdapter(homeOrderRv, orders, R.layout.item_order);
        homeOrderRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        homeOrderRv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new RecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more request fetches the page after the last one received.
                loadOrders();
            }

            @Override
            public void onRetry() {
            }
        });
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only orders that are for sale or already placed open their details. The
                // double-click check comes last, so it is consulted only for eligible rows.
                if ((orders.get(position).isForSale() || orders.get(position).isCurHasPlacedOrder()) &&
                        !DoubleClickUtils.isFastDoubleClick()) {
                    Map<String, String> track = new HashMap<>();
                    track.put("click", "订单");
                    SensorsTracker.trackMap("hkw_place_order", track);
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("loanOrderBizNo", orders.get(position).getLoanOrderBizNo());
                    // The position is sent to the detail screen and must come back in the result
                    // so that onActivityResult updates the same row.
                    intent.putExtra("position", position);
                    intent.putExtra("from", "from_home");
                    // Request code 2 is the one matched in onActivityResult.
                    startActivityForResult(intent, 2);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen changes the row: it becomes placed and
        // no longer for sale, which still satisfies the click condition, so the row stays
        // clickable.
        if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
            int position = data.getIntExtra("position", -1);
            orders.get(position).setCurHasPlacedOrder(true);
            orders.get(position).setForSale(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 静态工厂方法初始化，携带参数
     */
    public static Fragment newInstance(String type) {
        Bundle args = new Bundle();
        // This key must match the one read in initView.
        args.putString("searchType", type);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Opts in to event delivery, which onEventReceived handles.
        return true;
    }

    @Override
    protected void onEventReceived(DataHolder eventHolder) {
        // Codes 2, 3 and 6 restart from the first page: pageIndex 0 and an empty list make
        // loadOrders send a null last time. Only code 6 notifies the adapter of the cleared list
        // at once; for codes 2 and 3 the adapter is next notified when the reply arrives.
        switch (eventHolder.getCode()) {
            case 2:
            case 3:
                pageIndex = 0;
                orders.clear();
                loadOrders();
                break;
            case 6:
                pageIndex = 0;
                orders.clear();
                adapter.notifyDataSetChanged();
                loadOrders();
                break;
            default:
                break;
        }
    }
}
