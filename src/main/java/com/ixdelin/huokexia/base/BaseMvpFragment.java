/*
 * Creates a new presenter each time the view is created and detaches it in onDestroyView.
 * super.onViewCreated calls initView first, so during initView presenter is still null on the
 * first view, or the previously detached one after that.
 */
package com.ixdelin.huokexia.base;

import android.os.Bundle;
import android.view.View;

import com.ixdelin.huokexia.presenter.BasePresenter;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) presenter.detachView();
    }
}
