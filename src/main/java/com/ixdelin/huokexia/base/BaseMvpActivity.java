/*
 * Creates the presenter before BaseActivity.onCreate, so initView, which runs inside it, can
 * already use presenter. onDestroy calls detachView after the base class has disposed requests.
 */
package com.ixdelin.huokexia.base;

import android.os.Bundle;

import com.ixdelin.huokexia.presenter.BasePresenter;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
    }
}
