/*
 * Base for the app's activities. onCreate locks portrait, styles the status bar, hands the
 * activity to ActivityManager.addActivity and sets the layout from getLayoutId. It then binds
 * views with ButterKnife, registers with EventBus when enabled, and finally calls the subclass's
 * initView. onDestroy disposes requests, unregisters from EventBus and calls removeActivity.
 * Requests started through addSubscription share one CompositeDisposable, and every subclass
 * shares the toolbar helper, progress dialog, toasts and the Bugtags and SensorsData hooks.
 */
package com.ixdelin.huokexia.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bugtags.library.Bugtags;
import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.network.ApiService;
import com.ixdelin.huokexia.network.RetrofitManager;
import com.ixdelin.normal.base.baseutile.ActivityManager;
import com.ixdelin.normal.base.baseutile.ActivityUtils;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.ixdelin.normal.base.baseutile.EventBusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called once at the end of onCreate, after the layout is set and views are bound, so bound
     * views are already usable here.
     */
    protected abstract void initView();

    private TextView toolbarTitle;
    private Toolbar toolbar;
    protected ActionBar actionBar;
    /**
     * Created on the first addSubscription call, so it stays null for an activity that never
     * starts a request.
     */
    private CompositeDisposable disposables;

    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies to every subclass and is set before any content exists.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        /* 设置状态栏颜色 */
        ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        ActivityUtils.setStatusBarMode(this, null);
        ActivityUtils.setTranslucentStatus(this);
        ActivityManager.getInstance().addActivity(this);
        // The default of 0 skips setContentView; a subclass returns a layout resource to have it
        // set here.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Binding has to follow setContentView so ButterKnife can find the layout's views.
        ButterKnife.bind(this);
        // isEventBusEnabled is read again in onDestroy, so an override must return the same value
        // both times or registration and unregistration fall out of step.
        if (isEventBusEnabled()) {
            EventBusUtils.register(this);
        }
        this.initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Bugtags.onPause in onPause.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to Bugtags first; the result is whatever normal dispatch returns.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    protected int getLayoutId() {
        return 0;
    }





    /**
     * Every call reads the apiService field of the RetrofitManager singleton, so all activities
     * use the instance held there.
     */
    public ApiService getApiService() {
        return RetrofitManager.getInstance().apiService;
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps pending observers, which deliver on the main thread, from getting
        // results after the activity is gone. The composite stays disposed, so RxJava disposes any
        // observer added later through addSubscription at once.
        disposeRequests();
        if (isEventBusEnabled()) {
            EventBusUtils.unregister(this);
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }



    /**
     * ThreadMode.MAIN runs this on the main thread whatever thread posted; a null holder never
     * reaches the subclass hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(DataHolder eventHolder) {
        if (eventHolder != null) {
            onEventReceived(eventHolder);
        }
    }

    /**
     * Ordinary DataHolder posts reach both this and onEventBusCome; in addition, EventBus hands
     * this one the last sticky DataHolder when the activity registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(DataHolder eventHolder) {
        if (eventHolder != null) {
            onStickyEventReceived(eventHolder);
        }
    }

    protected void onEventReceived(DataHolder eventHolder) {

    }

    protected void onStickyEventReceived(DataHolder eventHolder) {

    }

    /**
     * Subclasses opt in by returning true; with the default false neither handler is registered
     * and no event arrives.
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * The observer joins the composite before subscribing, so disposeRequests covers it from the
     * start. The work runs on the io scheduler and its callbacks on the main thread.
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

    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Expects a view with id toolbar holding a TextView with id toolbar_title. The built-in title
     * is hidden so only that TextView shows the text. The Up button gets the white back arrow and
     * is handled in onOptionsItemSelected.
     */
    public Toolbar initToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white);
        }
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        return toolbar;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // super.onBackPressed calls AppCompatActivity's version directly, so a subclass's
        // onBackPressed override does not run for Up. Both branches report the item to
        // SensorsDataAutoTrackHelper after handling it.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else {
            boolean handled = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return handled;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call closes the dialog still showing and replaces progressDialog, so no earlier dialog
     * is left that dismissProgressDialog cannot reach.
     */
    public ProgressDialog showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中");
        progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Does nothing when no dialog was made or it is already closed; the field keeps its last
     * dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks the view up on every call instead of reading the field set by initToolbar, and returns
     * null when the layout has no toolbar id.
     */
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }


}
