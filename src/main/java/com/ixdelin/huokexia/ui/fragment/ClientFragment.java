/*
 * Shows client orders as a paged, pull-to-refresh list, and lets the user open an order, call its
 * client, mark it lent, and set server-side filters through a popup. Every full reload goes
 * through reloadOrders, which resets pageIndex, drops the pending page request and empties
 * orderList before loadOrders asks for the first page. Later pages are appended when the adapter
 * asks for more. orderList and filterList are shared by reference with their adapters, so both are
 * changed in place and then followed by notifyDataSetChanged. The ButterKnife fields are rebound
 * between the fragment layout and the popup layout, so which views they point to depends on the
 * last bind.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.ClientOrderAdapter;
import com.ixdelin.huokexia.adapter.FilterAdapter;
import com.ixdelin.huokexia.bean.ClientOrderBean;
import com.ixdelin.huokexia.bean.ConditionNumberBean;
import com.ixdelin.huokexia.bean.FilterBean;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.ui.activity.OrderDetailActivity;
import com.ixdelin.huokexia.ui.activity.PopupActivity;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.DoubleClickUtils;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseview.MutiStatusView;
import com.ixdelin.normal.base.baseview.popup.CustomPopup;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户管理主界面
 */

public class ClientFragment extends BaseFragment{
    @Nullable
    @BindView(R.id.ll_right_sign_layout)
    LinearLayout llRightSignLayout;
    @Nullable
    @BindView(R.id.tv_client_filtrate)
    TextView tvClientFiltrate;
    @Nullable
    @BindView(R.id.tv_filtrate_num)
    TextView tvFiltrateNum;
    @Nullable
    @BindView(R.id.rv_filter)
    RecyclerView rvFilter;
    @Nullable
    @BindView(R.id.rv_client)
    RecyclerView rvClient;
    @Nullable
    @BindView(R.id.btn_pop_reset)
    Button btnPopReset;
    @Nullable
    @BindView(R.id.btn_pop_sure)
    Button btnPopSure;
    @Nullable
    @BindView(R.id.statusView)
    MutiStatusView statusView;
    @Nullable
    @BindView(R.id.sw_refresh)
    SwipeRefreshLayout swRefresh;

    /**
     * Root view returned by onCreateView; binding to it again restores the fragment-layout fields
     * after the popup has been bound.
     */
    private View contentView;
    private FilterAdapter filterAdapter;
    /**
     * Filter groups from the server, shown by FilterAdapter; reset rewrites their values in place
     * and confirm reads them to build the request.
     */
    private List<FilterBean> filterList = new ArrayList<>();
    private CustomPopup filterPopup;//筛选框

    private ClientOrderAdapter orderAdapter;
    /**
     * Backing list handed to orderAdapter in initAdapter, so it must stay the same instance and
     * only be cleared or appended to.
     */
    private List<ClientOrderBean> orderList = new ArrayList<>();
    /**
     * pageIndex is the next page to request; it advances only after a response fills a whole page
     * of pageSize rows.
     */
    private int pageIndex = 0, pageSize = 10;
    /**
     * The order page request under way, dropped by reloadOrders so a late page is not appended to
     * the new list.
     */
    private DisposableObserver<HttpResult<List<ClientOrderBean>>> ordersLoad;
    /**
     * Row whose phone number is dialed, kept in a field so that the permission result can reach
     * the same row after the system dialog.
     */
    private int selectedIndex;//当前选中的position；
    /**
     * Requested with code 1, the same code onRequestPermissionsResult checks before dialing.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.CALL_PHONE};
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_client;
    }
    /**
     * Order matters: initListeners and reloadOrders both use orderAdapter, so initAdapter must run
     * first; the first page and the filter indicator are then requested side by side.
     */
    @Override
    protected void initView() {
        initAdapter();//拿到适配器实例
        initListeners();//添加事件监听房阔Adapter事件
        reloadOrders();//请求网络，加载列表
        refreshFilterState();//刷新查看筛选条件是否为筛选状态
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // BaseFragment inflates fragment_client and keeps the Unbinder that onDestroy releases.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }
    /**
     * 重新加载列表数据
     */
    private void reloadOrders() {
        //这里必须设置为0才行
        pageIndex = 0;
        if (ordersLoad != null) {
            ordersLoad.dispose();
        }
        // Cleared in place rather than replaced, because orderAdapter was built with this list
        // instance, and the adapter is told at once, without its load-more row, so no layout
        // reads the old rows or asks for a page. With pageIndex back at 0, the next response
        // becomes the first page.
        if (orderList.size() > 0) {
            orderList.clear();
            orderAdapter.setHasMore(false);
            orderAdapter.notifyDataSetChanged();
        }
        loadOrders();
    }

    /**
     * rvClient must already be bound to the fragment layout, since the adapter and layout manager
     * are attached to it here.
     */
    private void initAdapter() {
        //借贷表
        orderAdapter = new ClientOrderAdapter(rvClient, orderList, R.layout.item_client);
        //添加RecycView设置布局
        rvClient.setLayoutManager(new LinearLayoutManager(getActivity()));
        //为借贷表设置适配器
        rvClient.setAdapter(orderAdapter);
    }

    private void initListeners() {
        //设置订单列表的item点击事件
        orderAdapter.setOnItemClickListener((itemView, position) -> {
            // A fast second tap is ignored, so it neither opens a second detail screen nor sends a
            // second tracking event.
            if (!DoubleClickUtils.isFastDoubleClick()) {
                OrderDetailActivity.start(getActivity(),
                        orderList.get(position).getLoanOrderBizNo(),
                        "from_client");
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("click", "客户");
                SensorsTracker.trackMap("hkw_customer", eventMap);
            }
        });

        //订单列表加载更多
        orderAdapter.setOnLoadMoreListener(new RecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadOrders reads the current pageIndex, which the last full page already
                // advanced, so this fetches the following page and appends it.
                loadOrders();
            }

            @Override
            public void onRetry() {

            }
        });
        //客户列表的联系客户按钮监听
        orderAdapter.setOnContactClickListener(position -> {
            // Stored before callCustomer so that the same row is dialed even when the call waits
            // for the permission dialog.
            selectedIndex = position;
            callCustomer();
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("click", "联系客户");
            SensorsTracker.trackMap("hkw_customer", eventMap);
        });
        orderAdapter.setMarkListener(position -> {
            // The order number is read now, at tap time, so the success handler can check that the
            // row at this position still holds the same order.
            markOrderLent(position, orderList.get(position).getPlaceOrderBizNo());
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("click", "放款成功");
            SensorsTracker.trackMap("hkw_customer", eventMap);
        });
        //statusView的重试点击事件
        statusView.setRetryClickListener(new ClientFragmentClickListener(this));
        //swRefresh的下拉刷新事件监听
        swRefresh.setOnRefreshListener(() -> reloadOrders());

    }
    /**
     * Retrying from the status view starts over from the first page and drops any page request
     * still pending.
     */
    final void onRetryClick(View v) {
        reloadOrders();
    }
    /**
     * 将订单模型改为已放款状态
     * @param position item position
     * @param placeOrderBizNo 订单号
     */
    private void markOrderLent(final int position, final String placeOrderBizNo) {
        // The request carries a single entry keyed placeOrderBizNo.
        Map<String,String> params = new HashMap<>();
        params.put("placeOrderBizNo",placeOrderBizNo);
        addSubscription(
                getApiService().updateLendStatus(params),
                new BaseObserver<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // The item is flagged only after the server accepts the change; a failure
                        // leaves it as it was. position is the one captured when the button was
                        // tapped, so it counts only while the list still shows that order there.
                        if (position < orderList.size() && placeOrderBizNo.equals(orderList.get(position).getPlaceOrderBizNo())) {
                            orderList.get(position).setHasLent(true);
                        }
                        // Runs even when the row no longer matches, which only redraws the list
                        // without changing it.
                        orderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                }
        );
    }

    /**
     * 拨打电话给客户
     * 在检查了电话的权限后
     */
    private void callCustomer() {
        // Without the permission, dialing is deferred: the request goes out with code 1 and
        // onRequestPermissionsResult later dials orderList at selectedIndex.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(requiredPermissions, 1);
        } else {
            PopupActivity.startWithTitle(getActivity(), "phone", orderList.get(selectedIndex)
                    .getMobile());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults array, as when the request is cancelled, counts as denied and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PopupActivity.startWithTitle(getActivity(), "phone", orderList
                        .get(selectedIndex).getMobile());
            } else {
                showToast("未授权无法调用");
            }
        }
    }

    @OnClick({R.id.ll_right_sign_layout, R.id.btn_pop_reset, R.id.btn_pop_sure})
    @Optional
    public void onViewClicked(View view) {
        HashMap<String, String> filterRequest = new HashMap<>();
        // The popup buttons reach here only while their fields come from the popup bind in
        // showFilterPopup.
        switch (view.getId()) {
            //点击筛选按钮
            case R.id.ll_right_sign_layout:
                showFilterPopup();//显示筛选框
                loadFilters();//数据和筛选框相关联
                break;
            //点击确定按钮
            case R.id.btn_pop_sure:
                // Flattens every group's entries into one key-to-value map; a key repeated across
                // groups keeps the last group's value, so groups A{k=x} then B{k=y} send k=y.
                for (int i = 0; i < filterList.size(); i++) {
                    for (int j = 0; j < filterList.get(i).getContent().size(); j++) {
                        filterRequest.put(filterList.get(i).getContent().get(j).getFilterContentKey(),
                                filterList.get(i).getContent().get(j).getFilterContentValue());
                    }
                }
                submitFilter(filterRequest);
                // Closes at once; the order reload and indicator refresh happen later, in
                // submitFilter's success handler.
                filterPopup.dismiss();
                break;
            //点击重置
            case R.id.btn_pop_reset:
                // Only local values change here: MULTIPLE_SELECT entries become "0", SCOPE_WRITE
                // entries become empty, and any other display type keeps its value. The server's
                // conditions stay as they were until confirm is pressed.
                for (int i = 0; i < filterList.size(); i++) {
                    for (int j = 0; j < filterList.get(i).getContent().size(); j++) {
                        if("MULTIPLE_SELECT".equals(filterList.get(i).getDisplayType())){
                            filterList.get(i).getContent().get(j).setFilterContentValue("0");//多选的重置默认值赋予0
                        }else if("SCOPE_WRITE".equals(filterList.get(i).getDisplayType())){
                            filterList.get(i).getContent().get(j).setFilterContentValue("");//输入框的内容赋予空
                        }
                        filterRequest.put(filterList.get(i).getContent().get(j).getFilterContentKey(),
                                filterList.get(i).getContent().get(j).getFilterContentValue());
                    }
                }
                filterAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    /**
     * 显示筛选框
     */
    private void showFilterPopup() {
        // Builds a new popup and FilterAdapter on each opening, but over the same filterList, so
        // values persist until loadFilters replaces them.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_order_filter, null);
        // Binds the popup view, which supplies rvFilter and the popup buttons' clicks. Fields the
        // popup lacks are null until contentView is bound again below.
        ButterKnife.bind(this, popView);
        filterPopup = CustomPopup.Builder.create(getActivity(), popView)
                .setSize(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.8f)
                .build();
        // filterAdapter must exist before loadFilters' success handler calls notifyDataSetChanged
        // on it, which is why onViewClicked shows the popup first.
        filterAdapter = new FilterAdapter(getActivity(), filterList);
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFilter.setAdapter(filterAdapter);
        // Answers still on their way (orders, filter state) find the fragment's views again.
        ButterKnife.bind(this, contentView);
        filterPopup.show(getActivity().getWindow().getDecorView(), 1, 2, true);
    }
    /**
     * 获取筛选列表数据
     * 主界面筛选框中的筛选内容
     */
    private void loadFilters() {
        addSubscription(
                getApiService().getCustomerFilters(),
                new BaseObserver<HttpResult<List<FilterBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<FilterBean>> httpResult) {
                        // Replaces the groups with the server's copy, so values changed in the
                        // popup but never confirmed are lost whenever the popup opens again.
                        if (filterList.size() > 0) {
                            filterList.clear();
                        }
                        filterList.addAll(httpResult.resultContent);
                        filterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }
        );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the list is reloaded from the first page, so rows
        // marked or filtered elsewhere are brought up to date.
        if(!hidden){
            reloadOrders();
        }
    }

    /**
     * 提交筛选的数据
     * @param request 筛选请求
     */
    private void submitFilter(HashMap<String, String> request) {
        addSubscription(
                getApiService().submitCustomerCondition(request),
                new BaseObserver<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // Runs only after the server accepts the conditions: the list restarts at
                        // page 0 under the new filter, and the indicator is refreshed to match.
                        reloadOrders();
                        refreshFilterState();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }
        );
    }

    /**
     * 从后台加载订单列表对象
     */
    private void loadOrders() {
        // Binds the fragment-layout fields such as statusView, swRefresh and rvClient.
        ButterKnife.bind(this,contentView);
        addSubscription(
                getApiService().getClientOrderList(pageIndex, pageSize),
                ordersLoad = new BaseObserver<HttpResult<List<ClientOrderBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<ClientOrderBean>> httpResult) {
                        // The rows are copied into a fresh list before the emptiness and page-size
                        // checks, and only then appended to orderList.
                        List<ClientOrderBean>  list = new ArrayList<>();
                        list.addAll(httpResult.resultContent);
                        //判断是否为空
                        if (!EmptyUtils.isListEmpty(list)) {
                            //如果有列表数据，并且少于每页显示的数量
                            if (list.size() < pageSize) {
                                // A short page ends paging: with pageSize 10, a first answer of 10
                                // rows sets hasMore and moves pageIndex to 1, and a next answer of
                                // 4 rows is appended while pageIndex stays at 1.
                                orderAdapter.setHasMore(false);
                            } else {
                                orderAdapter.setHasMore(true);
                                pageIndex++;
                            }
                            //如果有列表数据，将状态设为成功
                            statusView.setStatus(MutiStatusView.Status.ONCOMPLETE);
                            //将列表数据添加到Adapter绑定的订单列表中
                            orderList.addAll(list);
                        } else {
                            //如果pageIndex == 0，在页面为空时，显示空页面
                            if (pageIndex == 0) {
                                // The empty page is shown only when the very first page is empty;
                                // an empty later page simply turns off load-more and keeps the
                                // rows already shown.
                                statusView.setStatus(MutiStatusView.Status.NODATA);
                                TextView textView = statusView.getView_nodata().findViewById(R.id.view_nodata_title);
                                textView.setText("暂无客户记录~");
                            }
                            //设置没有更多数据
                            orderAdapter.setHasMore(false);
                        }
                        //通知订单列表适配器数据已更新
                        orderAdapter.notifyDataSetChanged();
                        //如果正在刷新，设置刷新完成状态
                        if (swRefresh.isRefreshing()) {
                            swRefresh.setRefreshing(false);
                        }


                    }
                    @Override
                    public void onFailure(Throwable e) {
                        // A timeout shows NETWORKERROR, a refused connection or unknown host
                        // NONETWORK, and an error that is no IOException NETWORKERROR too; other
                        // IOExceptions leave the view as it is.
                        if(e instanceof IOException){//代表网络错误
                            if(!(statusView==null)){//statusView为空时不更新状态

                                if(e instanceof SocketTimeoutException){//服务器连接超时
                                    statusView.setStatus(MutiStatusView.Status.NETWORKERROR);
                                }else if(e instanceof ConnectException||e instanceof UnknownHostException){//无网络连接或者未知服务器地址
                                    statusView.setStatus(MutiStatusView.Status.NONETWORK);
                                }
                            }
                        }else if(statusView!=null){//其他错误，显示可重试的错误页
                            statusView.setStatus(MutiStatusView.Status.NETWORKERROR);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Also after a failure or a server error code, so the spinner never stays.
                        swRefresh.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * 刷新筛选条件状态
     * 查看筛选图标是否为红色
     */
    private void refreshFilterState() {
        addSubscription(
                getApiService().getConditionNumber(),
                new BaseObserver<HttpResult<ConditionNumberBean>>() {
                    @Override
                    public void onSuccess(HttpResult<ConditionNumberBean> httpResult) {
                        // Only the indicator changes: when conditions are set, the label takes
                        // text_order_money and the badge takes ic_has_fliter; otherwise
                        // text_light_grey and ic_filter. filterList is not touched.
                        if (httpResult.resultContent.isHasCondition()) {
                            tvClientFiltrate.setTextColor(getResources().getColor(R.color.text_order_money));
                            tvFiltrateNum.setBackground(getResources().getDrawable(R.drawable.ic_has_fliter));
                        } else {
                            // 查看筛选图标是否为红色
                            tvClientFiltrate.setTextColor(getResources()
                                    .getColor(R.color.text_light_grey));
                            tvFiltrateNum.setBackground(getResources().getDrawable(R.drawable.ic_filter));

                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }
        );
    }

}
