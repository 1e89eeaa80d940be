/*
 * Builds the home screen: a title bar with the order city and a filter toggle, an image banner, an
 * optional notice strip, and a tabbed pager with one OrderFragment per order type. Each part is
 * filled by an API call subscribed through addSubscription, with a BaseObserver tied to
 * statusView. initView sizes the banner and wires the pager before any data arrives, then starts
 * the city, order-type, banner and notice loads. Pull-to-refresh, the status view's retry and
 * unhiding the fragment post an EventBus DataHolder and reload. The shared fragments, tabTitles,
 * banners and filters lists are created once and refilled in place, and each refill is followed by
 * a notify call on the adapter built from that list.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.FilterAdapter;
import com.ixdelin.huokexia.adapter.ViewPagerAdapter;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.bean.BannerBean;
import com.ixdelin.huokexia.bean.FilterBean;
import com.ixdelin.huokexia.bean.FirstCityBean;
import com.ixdelin.huokexia.bean.NotifyBean;
import com.ixdelin.huokexia.bean.OrderTypeBean;
import com.ixdelin.huokexia.ui.activity.RouterActivity;
import com.ixdelin.huokexia.ui.activity.SelectMultipleCityActivity;
import com.ixdelin.normal.base.baseutile.DoubleClickUtils;
import com.ixdelin.normal.base.baseutile.EventBusUtils;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.AppUtils;
import com.ixdelin.normal.base.baseutile.GlideUtils;
import com.ixdelin.normal.base.baseview.MutiStatusView;
import com.ixdelin.normal.base.baseview.popup.CustomPopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_home_title)
    TextView tvHomeTitle;
    @BindView(R.id.tv_left_current_address)
    TextView tvLeftCurrentAddress;
    @BindView(R.id.tv_home_filtrate)
    TextView tvHomeFiltrate;
    @BindView(R.id.tv_filtrate_num)
    TextView tvFiltrateNum;
    @BindView(R.id.ll_right_sign_layout)
    LinearLayout llRightSignLayout;
    @BindView(R.id.xBanner)
    XBanner xBanner;
    @BindView(R.id.home_sliding_tabs)
    SlidingTabLayout homeSlidingTabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.sw_refresh)
    SwipeRefreshLayout swRefresh;
    @BindView(R.id.rl_home_title)
    RelativeLayout rlHomeTitle;
    @BindView(R.id.statusView)
    MutiStatusView statusView;
    @BindView(R.id.bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_notify)
    TextView tvNotify;
    @BindView(R.id.ll_home_notify)
    LinearLayout llHomeNotify;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    /**
     * Built once in setupViewPager over the fragments and tabTitles lists and never replaced, so
     * later loads change the tabs only by refilling those lists and notifying it.
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * Holds one OrderFragment per order type, index-aligned with tabTitles; loadOrderTypes
     * rebuilds both together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the server-supplied filter groups shown by filterAdapter; the popup's reset and sure
     * buttons read and overwrite their content values in place.
     */
    private List<FilterBean> filters = new ArrayList<>();
    private List<BannerBean> banners = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Created anew on every showFilterPopup call; the sure button and submitFilter dismiss
     * whichever popup was built last.
     */
    private CustomPopup filterPopup;
    /**
     * Inflated once in initFilterPopup and reused by each new popup, so the list adapter and both
     * button listeners are attached only once.
     */
    private View filterPopupView;
    private FilterAdapter filterAdapter;
    /**
     * Latest notice from loadNotify; the click handlers read its target URL.
     */
    private NotifyBean notifyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        //banner 高度按屏幕宽度的 0.24 设置
        int bannerHeight = (int) (AppUtils.getScreenWidth(getActivity()) * 0.24);
        // The cast requires the banner's parent to be a LinearLayout. On a 1080 px wide screen the
        // height becomes 259 px (1080 × 0.24 = 259.2, truncated by the int cast).
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) xBanner.getLayoutParams();
        bannerParams.height = bannerHeight;
        xBanner.setLayoutParams(bannerParams);

        // Must run before any order-type response arrives, because that callback notifies
        // pagerAdapter, which is created here.
        setupViewPager();
        // Created before initFilterPopup, which attaches it to the popup's RecyclerView; it is
        // given the shared filters list that loadFilters refills.
        filterAdapter = new FilterAdapter(getActivity(), filters);
        // A pull reloads the tabs, banner and notice but not the city label; loadOrderTypes and
        // loadBanners each stop the spinner in their onFinish.
        swRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBusUtils.postEvent(new DataHolder(2));
                loadOrderTypes();
                loadBanners();
                loadNotify();
            }
        });
        // Retry on the status view repeats the same reloads as a pull; the same statusView is
        // passed to every BaseObserver in this class.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBusUtils.postEvent(new DataHolder(2));
                loadOrderTypes();
                loadBanners();
                loadNotify();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadCityInfo();
        initFilterPopup();
        loadOrderTypes();
        loadBanners();
        loadNotify();
    }

    /**
     * Wires the popup content: the list shows filterAdapter, and both buttons go to this
     * fragment's onClick, which tells them apart by view id. Inflating with a null parent means
     * the root's XML layout params are not applied.
     */
    private void initFilterPopup() {
        filterPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_order_filter, null);
        RecyclerView filterRecycle = filterPopupView.findViewById(R.id.rv_filter);
        filterRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        filterRecycle.setAdapter(filterAdapter);
        Button btnReset = filterPopupView.findViewById(R.id.btn_pop_reset);
        btnReset.setOnClickListener(this);
        Button btnSure = filterPopupView.findViewById(R.id.btn_pop_sure);
        btnSure.setOnClickListener(this);
    }

    /**
     * Fetches the saved order city and whether filter conditions are set; that flag switches the
     * filter label and badge between two colour and icon pairs. The empty failure callback changes
     * nothing here.
     */
    private void loadCityInfo() {
        addSubscription(getApiService().getFirstCity(), new BaseObserver<HttpResult<FirstCityBean>>(statusView) {
            @Override
            public void onSuccess(HttpResult<FirstCityBean> result) {
                FirstCityBean bean = result.resultContent;
                tvLeftCurrentAddress.setText(bean.getOrderCity());
                if (bean.isHasCondition()) {
                    tvHomeFiltrate.setTextColor(getResources().getColor(R.color.text_order_money));
                    tvFiltrateNum.setBackground(getResources().getDrawable(R.drawable.ic_has_fliter));
                } else {
                    tvHomeFiltrate.setTextColor(getResources().getColor(R.color.text_light_grey));
                    tvFiltrateNum.setBackground(getResources().getDrawable(R.drawable.ic_filter));
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Each order type becomes one OrderFragment keyed by its search type, with its name as the tab
     * title, so the two lists stay index-aligned; three types give three pages and an offscreen
     * limit of 3.
     */
    private void loadOrderTypes() {
        addSubscription(getApiService().getOrderTypes(), new BaseObserver<HttpResult<List<OrderTypeBean>>>(statusView) {
            @Override
            public void onSuccess(HttpResult<List<OrderTypeBean>> result) {
                List<OrderTypeBean> orderTypes = result.resultContent;
                // Clearing both lists first makes a repeated load (refresh, retry, unhide) replace
                // the tabs instead of appending a second set.
                fragments.clear();
                tabTitles.clear();
                for (int i = 0; i < orderTypes.size(); i++) {
                    fragments.add(OrderFragment.newInstance(orderTypes.get(i).getSearchType()));
                    tabTitles.add(orderTypes.get(i).getName());
                }
                // The pager and the tab strip are both notified; the tabs read titles from the
                // pager adapter. Then every tab is kept alive.
                pagerAdapter.notifyDataSetChanged();
                homeSlidingTabs.notifyDataSetChanged();
                viewpager.setOffscreenPageLimit(fragments.size());
            }

            // Stops the pull-to-refresh spinner; loadBanners does the same, so the spinner ends
            // when the first of the two finishes.
            @Override
            public void onFinish() {
                if (swRefresh.isRefreshing()) {
                    swRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Ties the tab strip to the pager and allows pull-to-refresh only while the app bar is fully
     * expanded.
     */
    private void setupViewPager() {
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        // fragments is still empty here; loadOrderTypes sets the limit again once the tabs are
        // known.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(pagerAdapter);
        homeSlidingTabs.setViewPager(viewpager);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and negative while it collapses,
                // for example -120 after scrolling up 120 px. Refresh is disabled then, so a
                // downward drag reopens the bar instead of refreshing.
                if (i >= 0) {
                    swRefresh.setEnabled(true);
                } else {
                    swRefresh.setEnabled(false);
                }
            }
        });
    }

    /**
     * Refills the shared banners list in place and hands it to showBanners; clearing first keeps
     * repeated loads from duplicating slides.
     */
    private void loadBanners() {
        addSubscription(getApiService().getBanners(), new BaseObserver<HttpResult<List<BannerBean>>>(statusView) {
            @Override
            public void onSuccess(HttpResult<List<BannerBean>> result) {
                //获取数据
                if (!banners.isEmpty()) {
                    banners.clear();
                }
                banners.addAll(result.resultContent);
                showBanners(banners);
            }

            @Override
            public void onFinish() {
                if (swRefresh.isRefreshing()) {
                    swRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Sets the data, image loader and click handler on each call. Every item view is cast to
     * ImageView and every model to BannerBean, matching the list passed in.
     */
    private void showBanners(List<BannerBean> list) {
        xBanner.setBannerData(list);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView ivImg = (ImageView) view;
                BannerBean bannerBean = (BannerBean) model;
                GlideUtils.loadCroppedImage(getActivity(), bannerBean.getImageUrl(), ivImg);
            }
        });
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerBean bannerBean = (BannerBean) model;
                // Banners without a target URL do nothing when tapped; the others open through
                // RouterActivity.
                if (!EmptyUtils.isStringEmpty(bannerBean.getTargetUrl())) {
                    RouterActivity.start(getActivity(), bannerBean.getTargetUrl());
                }
            }
        });
    }

    /**
     * Handles the three taps bound in HomeFragment_ViewBinding, where each passes through a
     * DebouncingOnClickListener first.
     */
    @OnClick({R.id.tv_left_current_address, R.id.ll_right_sign_layout, R.id.ll_home_notify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_left_current_address:
                //防止一次点击产生多次跳转
                if (DoubleClickUtils.isFastDoubleClick(R.id.tv_left_current_address)) {
                    return;
                } else {
                    // Request code 111 is the one onActivityResult matches to read the chosen
                    // city.
                    startActivityForResult(new Intent(getActivity(), SelectMultipleCityActivity.class), 111);
                }
                break;
            case R.id.ll_right_sign_layout:     //显示筛选框
                // The fetch is started and the popup shown at once, so the list can show the
                // previous filters until the response refills them and notifies filterAdapter.
                loadFilters();
                showFilterPopup();
                break;
            case R.id.ll_home_notify:
                if(!EmptyUtils.isStringEmpty(notifyBean.getTargetUrl())){
                    RouterActivity.start(getActivity(),notifyBean.getTargetUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the shared filterPopupView in a fresh popup that wraps its content width, fills the
     * height and has background alpha 0.8, and shows it over the activity's decor view.
     */
    private void showFilterPopup() {
        filterPopup = CustomPopup.Builder.create(getActivity(), filterPopupView)
                .setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.8f)
                .build();
        filterPopup.show(getActivity().getWindow().getDecorView(), 1, 2, true);
    }

    /**
     * Only a successful return from the city picker with a non-empty "result" extra updates the
     * label; the trimmed label text is then sent to the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择城市成功后
        if (requestCode == 111 && resultCode == Activity.RESULT_OK
                && !EmptyUtils.isStringEmpty(data.getStringExtra("result"))) {
            tvLeftCurrentAddress.setText(data.getStringExtra("result"));

            updateOrderCity(tvLeftCurrentAddress.getText().toString().trim());
        }
    }

    /**
     * Sends the city as the single orderCity field; on success it posts DataHolder(3), the same
     * event a confirmed filter posts.
     */
    private void updateOrderCity(String city) {
        Map<String, String> map = new HashMap<>();
        map.put("orderCity", city);
        addSubscription(getApiService().submitCity(map), new BaseObserver<HttpResult>(statusView) {
            @Override
            public void onSuccess(HttpResult result) {
                EventBusUtils.postEvent(new DataHolder(3));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Handles the popup's reset and sure buttons wired in initFilterPopup. Reset writes default
     * values into the shared filters list and redraws it without submitting; sure collects every
     * option and submits.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        HashMap<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.btn_pop_reset:       //重置
                // MULTIPLE_SELECT values become "0" and SCOPE_WRITE values become an empty string,
                // while other display types keep their values; for example, a selected option at
                // "1" goes back to "0".
                for (int i = 0; i < filters.size(); i++) {
                    for (int j = 0; j < filters.get(i).getContent().size(); j++) {
                        if ("MULTIPLE_SELECT".equals(filters.get(i).getDisplayType())) {
                            filters.get(i).getContent().get(j).setFilterContentValue("0");
                        } else if ("SCOPE_WRITE".equals(filters.get(i).getDisplayType())) {
                            filters.get(i).getContent().get(j).setFilterContentValue("");
                        }
                        map.put(filters.get(i).getContent().get(j).getFilterContentKey(), filters.get(i).getContent().get(j).getFilterContentValue());
                    }
                }
                filterAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_pop_sure:
                // All options from all groups go into one flat map, so if a key appears in two
                // groups, the later group's value wins.
                for (int i = 0; i < filters.size(); i++) {
                    for (int j = 0; j < filters.get(i).getContent().size(); j++) {
                        map.put(filters.get(i).getContent().get(j).getFilterContentKey(), filters.get(i).getContent().get(j).getFilterContentValue());
                    }
                }
                submitFilter(map);
                filterPopup.dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitFilter(HashMap<String, String> map) {
        addSubscription(getApiService().submitOrderCondition(map), new BaseObserver<HttpResult>(statusView) {
            @Override
            public void onSuccess(HttpResult result) {
                EventBusUtils.postEvent(new DataHolder(3));

                // Sure has already dismissed the popup, so this matters only if a popup is showing
                // again when the response arrives.
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                // Reloading the city info updates the filter label colour and badge to match the
                // newly saved conditions.
                loadCityInfo();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Showing the fragment again posts DataHolder(6) and reloads all four sources, including the
     * city label, which a pull does not reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBusUtils.postEvent(new DataHolder(6));
            loadCityInfo();
            loadOrderTypes();
            loadBanners();
            loadNotify();
        }
    }

    /**
     * Banner auto-play runs only between onResume and onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        xBanner.startAutoPlay();
    }

    /**
     * A non-empty prompt shows the strip with its text; otherwise the strip is hidden. notifyBean
     * is kept for the click handlers.
     */
    private void loadNotify() {
        addSubscription(getApiService().getNotifyPrompt(), new BaseObserver<HttpResult<NotifyBean>>(statusView) {
            @Override
            public void onSuccess(HttpResult<NotifyBean> result) {
                notifyBean = result.resultContent;
                if (!EmptyUtils.isStringEmpty(notifyBean.getPromptInfo())) {
                    llHomeNotify.setVisibility(View.VISIBLE);
                    // Setting a listener here replaces the one bound in HomeFragment_ViewBinding,
                    // so taps on a shown notice run this handler rather than onViewClicked.
                    llHomeNotify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            RouterActivity.start(getActivity(), notifyBean.getTargetUrl());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tvNotify.setText(notifyBean.getPromptInfo());
                } else {
                    llHomeNotify.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    //筛选框
    private void loadFilters() {
        // Refills the shared filters list that filterAdapter displays; clearing first means each
        // opening replaces the groups rather than appending them.
        addSubscription(getApiService().getOrderFilters(), new BaseObserver<HttpResult<List<FilterBean>>>(statusView) {
            @Override
            public void onSuccess(HttpResult<List<FilterBean>> result) {
                if (!filters.isEmpty()) {
                    filters.clear();
                }
                filters.addAll(result.resultContent);
                filterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        xBanner.stopAutoPlay();
    }
}
