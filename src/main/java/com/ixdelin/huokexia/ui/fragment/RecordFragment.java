/*
 * Shows a paged list of recharge or consumption records, selected by the "type" argument. The
 * first page loads when the view is built, and the adapter's load-more callback requests each
 * following page. A full page advances currentPage and keeps load-more on; a short or empty page
 * turns it off. An empty first page switches the status view to a no-data message that depends on
 * the type.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.RecordAdapter;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.bean.MoneyRecordBean;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseview.MutiStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值消费记录页
 */
public class RecordFragment extends BaseFragment {

    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    @BindView(R.id.statusView)
    MutiStatusView statusView;
    /**
     * Zero-based page index, advanced only when a full page arrives.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    private RecordAdapter recordAdapter;
    private List<MoneyRecordBean.RecordsBean> records = new ArrayList<>();
    private int recordType;         //记录的类型
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initView() {
        //取recordType
        recordType = getArguments().getInt("type");
        initRecyclerView();
        loadRecords();
    }

    private void initRecyclerView() {
        recordAdapter = new RecordAdapter(rvRecord, records, R.layout.item_record);
        rvRecord.setAdapter(recordAdapter);
        rvRecord.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more fetches the next page using the current currentPage; onRetry does nothing.
        recordAdapter.setOnLoadMoreListener(new RecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
    }

    public static Fragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadRecords() {
        Map<String, Object> params = new HashMap<>();
        //type==1充值/0消费
        params.put("type", recordType);
        //当前页和分页大小
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        addSubscription(getApiService().getMoneyRecords(params), new BaseObserver<HttpResult<List<MoneyRecordBean.RecordsBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<MoneyRecordBean.RecordsBean>> data) {
                List<MoneyRecordBean.RecordsBean> recordList = new ArrayList<>();
                recordList.addAll(data.resultContent);
                if (!EmptyUtils.isListEmpty(recordList)) {
                    // With 23 records and pageSize 10, pages 0 and 1 return 10 each and advance
                    // currentPage to 2; page 2 returns 3, so load-more turns off.
                    if (recordList.size() < pageSize) {
                        recordAdapter.setHasMore(false);
                    } else {
                        recordAdapter.setHasMore(true);
                        currentPage++;
                    }
                    //显示数据
                    statusView.setStatus(MutiStatusView.Status.ONCOMPLETE);

                    // Appends to the same list the adapter was built with, so notifyDataSetChanged
                    // shows the new rows.
                    records.addAll(recordList);

                } else {
                    // Only an empty first page shows the no-data view; an empty later page just
                    // ends paging, and a type other than 1 or 0 keeps the view's default title.
                    if (currentPage == 0) {
                        statusView.setStatus(MutiStatusView.Status.NODATA);
                        TextView tv = statusView.getView_nodata().findViewById(R.id.view_nodata_title);
                        if (recordType == 1){
                            tv.setText("暂无充值记录~");
                        }else if (recordType == 0){
                            tv.setText("暂无消费记录~");
                        }
                    }
                    recordAdapter.setHasMore(false);
                }
                recordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable e) {

            }

        });
    }
}
