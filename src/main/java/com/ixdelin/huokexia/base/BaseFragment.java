/*
 * Fragment counterpart of the base activity. onCreateView inflates getLayoutId and binds views
 * with ButterKnife. onViewCreated registers with EventBus when enabled and then calls initView.
 * onDestroy disposes requests, unbinds views and unregisters. Requests go through one lazily
 * created CompositeDisposable, and the resume and visibility overrides report to
 * SensorsDataAutoTrackHelper.
 */
package com.ixdelin.huokexia.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdelin.huokexia.network.ApiService;
import com.ixdelin.huokexia.network.RetrofitManager;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.ixdelin.normal.base.baseutile.EventBusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    private View rootView;
    private CompositeDisposable disposables;
    /**
     * Kept from onCreateView so onDestroy can release the bindings.
     */
    private Unbinder unbinder;

    public ProgressDialog progressDialog;

    /**
     * Passed to inflate with no check, so a subclass has to return a real layout resource.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView != null ? rootView : super.onCreateView(inflater, container, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again each time the view is recreated, but registration lasts until
        // onDestroy. The isRegistered check therefore stops EventBus from being asked to register
        // the same fragment twice, which it rejects with an exception.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBusUtils.register(this);
        }
        // Runs after the view is inflated and bound, so bound views are usable inside initView.
        this.initView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    protected void onEventReceived(DataHolder eventHolder) {

    }

    protected void onStickyEventReceived(DataHolder eventHolder) {

    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected abstract void initView();

    /**
     * Takes its context from getActivity, so it needs the fragment to be attached.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public ApiService getApiService() {
        return RetrofitManager.getInstance().apiService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Disposal, unbinding and unregistering all happen here, not
        // in onDestroyView.
        disposeRequests();
        unbinder.unbind();
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBusUtils.unregister(this);
        }
    }

    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Same flow as the activity: the observer joins the composite before subscribing. After
     * disposeRequests the composite stays disposed and disposes later observers at once.
     */
    public <T> void addSubscription(Observable<T> observable, DisposableObserver<T> subscriber) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscriber);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(DataHolder eventHolder) {
        if (eventHolder != null) {
            onEventReceived(eventHolder);
        }
    }

    /**
     * Ordinary DataHolder posts also reach onEventBusCome; this handler additionally gets the last
     * sticky DataHolder when the fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(DataHolder eventHolder) {
        if (eventHolder != null) {
            onStickyEventReceived(eventHolder);
        }
    }

    /**
     * Unlike the activity's dialog, this one stays cancelable by Back. Each call closes the dialog
     * still showing and replaces progressDialog.
     */
    public ProgressDialog showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中");
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Only dismisses a dialog that is still showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * onHiddenChanged covers show and hide transactions and setUserVisibleHint covers pager
     * visibility. Each override calls super first, then reports the change to
     * SensorsDataAutoTrackHelper.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
