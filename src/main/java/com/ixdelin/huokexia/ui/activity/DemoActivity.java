/*
 * Minimal screen showing the MVP wiring: createPresenter returns a DemoPresenter bound to this
 * activity as its DemoView, and tapping the text view passes a one-entry map to the presenter's
 * submit.
 */
package com.ixdelin.huokexia.ui.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.base.BaseMvpActivity;
import com.ixdelin.huokexia.presenter.BasePresenter;
import com.ixdelin.huokexia.presenter.demo.DemoPresenter;
import com.ixdelin.huokexia.presenter.demo.DemoView;

import java.util.HashMap;
import java.util.Map;

public class DemoActivity extends BaseMvpActivity implements DemoView {
    @BindView(R.id.text)
    TextView text;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        //界面文件id
        return R.layout.activity_demo;
    }

    @Override
    protected void initView() {
        initToolbar("演示");
    }

    /**
     * Protected and overridable, so a subclass can supply a different DemoPresenter.
     */
    protected DemoPresenter newPresenter() {
        return new DemoPresenter(this);
    }

    @OnClick(R.id.text)
    public void onViewClicked() {
        // The cast below relies on createPresenter having returned a DemoPresenter.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "13900000000");
        ((DemoPresenter) presenter).submit(map);


    }
}
