/*
 * Shows the user's identity and organization certification details fetched from
 * getInstitutionsStatus, with the uploaded certificate pictures in a grid. initView sets up the
 * toolbar and adapter while a progress dialog is shown. onResume reloads the data every time, so
 * returning from re-certification refreshes the page. The toolbar subtitle 重新认证 appears only when
 * the organization status reads 已认证, and tapping it opens CertificationActivity in
 * re-certification mode.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.CertificateGridAdapter;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.bean.InstitutionsStatusBean;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信贷经理认证详情
 */
public class CertificationResultActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_identity_status)
    TextView tvIdentityStatus;
    @BindView(R.id.tv_realname)
    TextView tvRealname;
    @BindView(R.id.tv_idcard)
    TextView tvIdcard;
    @BindView(R.id.tv_institutions_status)
    TextView tvInstitutionsStatus;
    @BindView(R.id.tv_institutions_city)
    TextView tvInstitutionsCity;
    @BindView(R.id.tv_institutions_name)
    TextView tvInstitutionsName;
    @BindView(R.id.tv_institutions_address)
    TextView tvInstitutionsAddress;
    @BindView(R.id.gv_certificate)
    NoScrollGridView gvCertificate;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_subtitle_img)
    ImageView toolbarSubtitleImg;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;

    private CertificateGridAdapter adapter;

    /**
     * Parallel lists with one entry per non-empty picture URL, both given to the adapter; each
     * load clears and refills them instead of replacing them.
     */
    private List<Integer> imageResIds = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_detail;
    }

    @Override
    protected void initView() {
        // Only the first load shows the dialog; loads on later resumes reach dismissProgressDialog
        // in onFinish without having shown it.
        showProgressDialog();
        initToolbar("认证资料");
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_arrow_dark_blue));
        toolbarSubtitle.setText("重新认证");
        toolbarSubtitle.setTextColor(getResources().getColor(R.color.text_light_grey));
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(getResources().getColor(R.color.text_dark_blue));

        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after initView, so the data is
        // fetched again after re-certification.
        loadCertificationInfo();
    }

    private void initAdapter() {
        adapter = new CertificateGridAdapter(this, imageResIds, imageUrls);
        gvCertificate.setAdapter(adapter);
    }

    private void loadCertificationInfo() {
        addSubscription(getApiService().getInstitutionsStatus(), new BaseObserver<HttpResult<InstitutionsStatusBean>>() {

            @Override
            public void onSuccess(HttpResult<InstitutionsStatusBean> institutionsStatusBeanHttpResult) {
                // Both lists are emptied first, so repeated loads do not pile up pictures.
                imageResIds.clear();
                imageUrls.clear();
                tvRealname.setText(institutionsStatusBeanHttpResult.resultContent.getName());
                tvIdcard.setText(institutionsStatusBeanHttpResult.resultContent.getIdCard());
                tvIdentityStatus.setText(institutionsStatusBeanHttpResult.resultContent.getIdentityStatus());
                tvInstitutionsCity.setText(institutionsStatusBeanHttpResult.resultContent.getCity());
                tvInstitutionsName.setText(institutionsStatusBeanHttpResult.resultContent.getInstitutionsName());
                tvInstitutionsAddress.setText(institutionsStatusBeanHttpResult.resultContent.getInstitutionsAddress());
                // Status strings are shown exactly as the server returns them, and the check below
                // compares against that same text.
                tvInstitutionsStatus.setText(institutionsStatusBeanHttpResult.resultContent.getInstitutionsStatus());

                //如果机构认证为通过，显示重新认证按钮
                if ("已认证".equals(institutionsStatusBeanHttpResult.resultContent.getInstitutionsStatus())) {
                    // Only the text 已认证 makes the button visible; this code never hides it again.
                    toolbarSubtitle.setVisibility(View.VISIBLE);
                }

                //组织图片Id
                if (!EmptyUtils.isStringEmpty(institutionsStatusBeanHttpResult.resultContent.getCompanyLogoPic())) {
                    // Every picture uses the same placeholder drawable. The order is logo, labor
                    // contract, business license, then work or business card, and empty URLs are
                    // skipped; for example, if only the license and the card are set, the grid
                    // shows two cells.
                    imageResIds.add(R.drawable.bg_identity1);
                    imageUrls.add(institutionsStatusBeanHttpResult.resultContent.getCompanyLogoPic());
                }

                if (!EmptyUtils.isStringEmpty(institutionsStatusBeanHttpResult.resultContent.getLaborContractPic())) {
                    imageResIds.add(R.drawable.bg_identity1);
                    imageUrls.add(institutionsStatusBeanHttpResult.resultContent.getLaborContractPic());
                }

                if (!EmptyUtils.isStringEmpty(institutionsStatusBeanHttpResult.resultContent.getCompanyBusinessLicensePic())) {
                    imageResIds.add(R.drawable.bg_identity1);
                    imageUrls.add(institutionsStatusBeanHttpResult.resultContent.getCompanyBusinessLicensePic());
                }

                if (!EmptyUtils.isStringEmpty(institutionsStatusBeanHttpResult.resultContent.getWorkOrBusinessCardPic())) {
                    imageResIds.add(R.drawable.bg_identity1);
                    imageUrls.add(institutionsStatusBeanHttpResult.resultContent.getWorkOrBusinessCardPic());
                }

                // One refresh after all four checks, when both lists have the same length.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onFinish() {
                // Closes the dialog opened in initView.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Needs no extras, because all content comes from the network request.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CertificationResultActivity.class);
        context.startActivity(starter);
    }

    @OnClick(R.id.toolbar_subtitle)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                // Passing true opens the certification screen in re-certification mode.
                CertificationActivity.start(this, true);
                break;
        }
    }
}
