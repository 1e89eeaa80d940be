/*
 * Hosts a two-step certification flow as two tabbed fragments in one container, identity first and
 * organization second, swapped by show and hide. initView reads the re-certification flag, reuses
 * or creates both fragments, opens tab 0 and logs an analytics event when re-certifying. An
 * EventBus event with code 4 moves to tab 1. While tab 1 is visible, back or the toolbar up button
 * returns to tab 0 instead of leaving the screen.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.ui.fragment.IdentityCertificateFragment;
import com.ixdelin.huokexia.ui.fragment.OrganizationCertificateFragment;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.DataHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 信贷经理认证
 */
public class CertificationActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_identity_certificate)
    TextView tvIdentityCertificate;
    @BindView(R.id.tv_organization_certificate)
    TextView tvOrganizationCertificate;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.view_left_select)
    View viewLeftSelect;
    @BindView(R.id.view_right_select)
    View viewRightSelect;

    /**
     * Read from the launch intent extra, passed to both fragments and recorded in analytics as 是
     * or 否.
     */
    private boolean isReCertification;

    /**
     * Index 0 is the identity step and index 1 the organization step; the index also serves as the
     * fragment tag.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override
    protected boolean isEventBusEnabled() {
        // Enabled so that onEventReceived gets the code-4 event that moves to the second step.
        return true;
    }

    @Override
    protected void onEventReceived(DataHolder event) {
        super.onEventReceived(event);
        //下一步，切换到机构认证
        if (event.getCode() == 4) {
            // Only code 4 is handled here; other codes reach only the base handler called above.
            switchTab(1);

            Map<String, String> properties = new HashMap<>();
            properties.put("click", "下一步");
            if (isReCertification) {
                properties.put("reCertification", "是");
            } else {
                properties.put("reCertification", "否");
            }

            SensorsTracker.trackMap("hkw_certification", properties);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initView() {
        isReCertification = getIntent().getBooleanExtra("isReCertificate", false);
        initToolbar("信贷经理认证");
        toolbarTitle.setTextSize(18);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white);
        // After a recreation the fragment manager has restored the tabs added before; they are
        // taken back under their tags instead of adding new ones on top.
        FragmentManager fm = getSupportFragmentManager();
        fragments[0] = fm.findFragmentByTag("0") != null ? fm.findFragmentByTag("0") : IdentityCertificateFragment.newInstance(isReCertification);
        fragments[1] = fm.findFragmentByTag("1") != null ? fm.findFragmentByTag("1") : OrganizationCertificateFragment.newInstance(isReCertification);

        //初始化
        switchTab(0);

        //神策事件
        if (isReCertification) {
            Map<String, String> properties = new HashMap<>();
            properties.put("click", "重新认证");
            SensorsTracker.trackMap("hkw_certification", properties);
        }
    }

    /**
     * Shows or adds the fragment at index and hides any other visible one in a single transaction,
     * then restyles the tab headers. Example: the first switchTab(1) adds fragments[1] under tag
     * "1" and hides fragments[0]; a later switchTab(0) only shows fragments[0], because it is
     * already added.
     */
    private void switchTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i].isAdded()) {
                    trans.show(fragments[i]);
                } else {
                    trans.add(R.id.fragment_container, fragments[i], String.valueOf(i));
                }
            } else {
                if (fragments[i] != null && fragments[i].isVisible()) {
                    trans.hide(fragments[i]);
                }
            }
        }

        // Committing now rather than queueing lets the isVisible checks in back handling see the
        // new state at once; allowing state loss keeps a switch after onSaveInstanceState from
        // throwing.
        trans.commitNowAllowingStateLoss();

        // The selected tab gets its underline view and 14sp text, the other 13sp with no
        // underline; indexes other than 0 and 1 leave the headers unchanged.
        switch (index) {
            case 0:
                viewLeftSelect.setVisibility(View.VISIBLE);
                viewRightSelect.setVisibility(View.GONE);
                tvIdentityCertificate.setTextSize(14);
                tvOrganizationCertificate.setTextSize(13);
                break;
            case 1:
                viewLeftSelect.setVisibility(View.GONE);
                viewRightSelect.setVisibility(View.VISIBLE);
                tvIdentityCertificate.setTextSize(13);
                tvOrganizationCertificate.setTextSize(14);
                break;
        }
    }

    /**
     * Launch helper; it stores the flag under the same extra key that initView reads.
     */
    public static void start(Context context, boolean isReCertification) {
        Intent starter = new Intent(context, CertificationActivity.class);
        starter.putExtra("isReCertificate", isReCertification);
        context.startActivity(starter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back: from the organization tab it returns to identity, otherwise it
            // takes the default back path, and the item is reported as handled either way.
            if (fragments[1].isVisible()) {
                switchTab(0);
            } else {
                super.onBackPressed();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only the second tab intercepts back; from the first, the activity closes as usual.
        if (fragments[1].isVisible()) {
            switchTab(0);
        } else {
            super.onBackPressed();
        }
    }
}
