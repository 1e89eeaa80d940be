/*
 * Holds a presenter's view and the shared ApiService taken from RetrofitManager. attachView must
 * run before model is used, and detachView drops the view and disposes pending subscriptions.
 */
package com.ixdelin.huokexia.presenter;

import com.ixdelin.huokexia.network.ApiService;
import com.ixdelin.huokexia.network.RetrofitManager;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V> {
    public V view;
    public ApiService model;
    private CompositeDisposable disposable;

    public void attachView(V view) {
        this.view = view;
        model = RetrofitManager.getInstance().apiService;
    }

    public void detachView() {
        this.view = null;
        clearDisposable();
    }

    /**
     * Does nothing when no CompositeDisposable has been set.
     */
    public void clearDisposable() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
