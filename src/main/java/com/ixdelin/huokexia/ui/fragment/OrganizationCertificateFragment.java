/*
 * Collects an organization's city, name, address and up to four certificate images, uploads each
 * image as soon as it is chosen, and then submits everything in one request. Tapping a grid cell
 * records its slot and opens a bottom popup. The camera or album choice passes a permission check,
 * then an activity result leads to uploadImage, whose callback stores the returned path in
 * imagePaths under that slot. filledFields records which inputs hold content, and
 * updateSubmitState enables the finish button from it. When the isReCertificate argument is true,
 * the existing details and images are fetched and prefilled.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.CertificateImageAdapter;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.bean.InstitutionsStatusBean;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.ui.activity.ResultActivity;
import com.ixdelin.huokexia.ui.activity.SelectMultipleCityActivity;
import com.ixdelin.huokexia.utils.OssUploader;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseview.NoScrollGridView;
import com.ixdelin.normal.base.baseview.popup.CustomPopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationCertificateFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.ll_certificate_city)
    LinearLayout llCertificateCity;
    @BindView(R.id.et_certificate_name)
    EditText etCertificateName;
    @BindView(R.id.et_certificate_address)
    EditText etCertificateAddress;
    @BindView(R.id.gv_certificate)
    NoScrollGridView gvCertificate;
    @BindView(R.id.btn_finish)
    TextView btnFinish;
    @BindView(R.id.tv_certificate_city)
    TextView tvCertificateCity;

    /**
     * Placeholder drawables, one per grid slot, in the same slot order as picKeys.
     */
    private List<Integer> imageResIds = new ArrayList<>();
    /**
     * Slot index to uploaded file path, or to the server value when prefilled; the adapter
     * receives this same map, and submitCertificate sends only the slots present here.
     */
    private Map<Integer, String> imagePaths = new HashMap<>();
    private CertificateImageAdapter imageAdapter;
    private View popView;
    /**
     * Path of the image waiting to be uploaded, set by takePhoto or by the album result and read
     * by uploadImage.
     */
    private String tempImagePath;
    /**
     * Grid slot most recently tapped; uploadImage copies it so the result lands in the slot that
     * started the pick.
     */
    private int selectedPosition;
    private CustomPopup popupWindow;
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request parameter names indexed by slot 0 to 3; the same strings serve as filledFields keys
     * for the images.
     */
    String[] picKeys = {"workOrBusinessCardPic", "companyBusinessLicensePic", "laborContractPic", "companyLogoPic"};
    private boolean reCertificate;   //是否是重新认证
    /**
     * Acts as a set: only the keys matter and every value is "hasContent"; updateSubmitState reads
     * its size and keys.
     */
    private Map<String, String> filledFields = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_organization_certificate;
    }

    @Override
    protected void initView() {
        // The grid must be set up first, because initImages calls notifyDataSetChanged on the
        // adapter that initGridView creates.
        initGridView();
        initImages();
        initPopup();
        //判断是否是重新认证
        reCertificate = getArguments().getBoolean("isReCertificate");
        if (reCertificate) {
            loadCertificateInfo();
        }
        initTextWatchers();
    }

    private void initTextWatchers() {
        etCertificateAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text marks the address as filled; clearing it removes the key, so the
                // finish button disables again.
                if (s.length() > 0) {
                    filledFields.put("etCertificateAddress", "hasContent");
                } else {
                    filledFields.remove("etCertificateAddress");
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCertificateName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the address watcher, under the name key.
                if (s.length() > 0) {
                    filledFields.put("etCertificateName", "hasContent");
                } else {
                    filledFields.remove("etCertificateName");
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPopup() {
        // Inflated with no parent, so the popup's size comes from the builder's setSize call.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pic, null);
        TextView tvCamera = popView.findViewById(R.id.tv_camera);
        TextView tvAlbum = popView.findViewById(R.id.tv_album);
        TextView tvClose = popView.findViewById(R.id.tv_close);
        tvCamera.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvClose.setOnClickListener(this);

        // One popup is built and reused for every slot: full width, wrap-content height, not
        // dismissed by outside touches, background alpha 0.8.
        popupWindow = CustomPopup.Builder.create(getActivity(), popView)
                .setOutsideTouchable(false)
                .setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.8f)
                .build();
    }

    /**
     * Four drawables, one per certificate slot, after the adapter already holds this list.
     */
    private void initImages() {
        imageResIds.add(R.drawable.bg_certificate_organization1);
        imageResIds.add(R.drawable.bg_certificate_organization2);
        imageResIds.add(R.drawable.bg_certificate_organization3);
        imageResIds.add(R.drawable.bg_certificate_organization4);
        imageAdapter.notifyDataSetChanged();
    }

    private void initGridView() {
        imageAdapter = new CertificateImageAdapter(getActivity(), imageResIds, imagePaths);
        gvCertificate.setAdapter(imageAdapter);
        gvCertificate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The slot is stored before the popup opens, because the later activity result
                // carries no slot of its own.
                selectedPosition = position;
                showPopup();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void requestCameraPermission() {
        // Without camera permission, the request uses code 1, and onRequestPermissionsResult calls
        // takePhoto once it is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(cameraPermissions, 1);
        } else {
            takePhoto();
        }
    }

    private void requestStoragePermission() {
        // Storage permission uses code 2; a grant leads to pickFromAlbum through
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(storagePermissions, 2);
        } else {
            pickFromAlbum();
        }
    }

    private void showPopup() {
        // Anchored to the decor view so the popup sits at the bottom of the whole window.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void pickFromAlbum() {
        popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 4 is handled by the album branch of onActivityResult.
        startActivityForResult(intent, 4);
    }

    private void takePhoto() {
        popupWindow.dismiss();
        // The camera is launched only when external storage is mounted; otherwise a toast is shown
        // and nothing is launched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //用于保存调用相机拍照后所生成的文件
            File file = new File(Environment.getExternalStorageDirectory(),
                    "temp.png");

            // The camera writes to this file given by EXTRA_OUTPUT, so the camera branch of
            // onActivityResult uploads from tempImagePath rather than from the result intent;
            // every photo reuses the same temp.png name.
            tempImagePath = file.getAbsolutePath();
            //指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            //跳转到调用系统相机
            startActivityForResult(intent, 3);
        } else {
            showToast("内存卡不存在");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Camera and album first go through their permission checks; close only dismisses the
        // popup.
        switch (v.getId()) {
            case R.id.tv_camera:
                //拍照
                requestCameraPermission();
                break;
            case R.id.tv_album:
                //相册
                requestStoragePermission();
                break;
            case R.id.tv_close:
                popupWindow.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, then this fragment handles its own request codes.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3:     //拍照
                // A cancelled capture does nothing, and the slot keeps its previous image.
                if (resultCode == Activity.RESULT_OK) {
                    //获取到了照片，直接上传
                    uploadImage();
                }
                break;
            case 4:     //相册
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //用户选择图片成功

                    tempImagePath = null;
                    // tempImagePath is cleared just above so an earlier camera path is not reused.
                    // file URIs carry the path directly; content URIs are resolved through the
                    // media store DATA column. Without a path the pick is reported as a failed
                    // upload.
                    if (data != null && data.getData() != null) {
                        if ("file".equals(data.getData().getScheme())) {
                            tempImagePath = data.getData().getPath();
                        } else if ("content".equals(data.getData().getScheme())) {
                            // With a null projection every column is returned; if DATA is absent
                            // getColumnIndex gives -1, and an empty cursor fails moveToFirst, so
                            // either case leaves the path null.
                            Cursor cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
                            if (cursor != null) {
                                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (column >= 0 && cursor.moveToFirst()) {
                                    tempImagePath = cursor.getString(column);
                                }
                                // The cursor is closed whether or not a row was read.
                                cursor.close();
                            }
                        }
                        if (tempImagePath != null) {
                            uploadImage();
                        } else {
                            showToast("图片上传失败");
                        }
                    }
                }
                break;
            // Code 111 comes from the city picker; an empty or missing "result" leaves the city
            // text unchanged and its key unmarked.
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    if (!EmptyUtils.isStringEmpty(data.getStringExtra("result"))) {
                        tvCertificateCity.setText(data.getStringExtra("result"));
                        tvCertificateCity.setTextColor(getActivity().getResources().getColor(R.color.text_dark_blue));
                        filledFields.put("city", "hasContent");
                        updateSubmitState();
                    }
                }
                break;
        }

    }

    private void uploadImage() {
        // The slot and the file are those of this pick, even if another cell is tapped meanwhile.
        final int position = selectedPosition;
        final String path = tempImagePath;
        // Each upload gets its own uploader and callback, so two uploads in flight report into
        // their own slots.
        OssUploader ossUploader = new OssUploader(getActivity());
        ossUploader.uploadImage(path);
        ossUploader.setCallback(new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String filePath) {
                //上传成功
                imagePaths.put(position, filePath);
                // position must be 0 to 3, matching the four grid slots and picKeys.
                filledFields.put(picKeys[position], "hasContent");
                // The slot's key is added before the check, so this upload can be the one that
                // enables the finish button.
                updateSubmitState();

                // Redraws the grid so the adapter shows the new path held in imagePaths.
                imageAdapter.notifyDataSetChanged();
                //通知扫描更新多媒体库
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

            }

            @Override
            public void onUploadFailed() {
                //上传失败
                showToast("图片上传失败");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked; an empty array
        // counts as denied.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    showToast("未授权无法调用");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromAlbum();
                } else {
                    showToast("未授权无法调用");
                }
                break;
        }
        // Forwarded to the base class after this fragment has handled its own codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the flag under "isReCertificate", the key initView reads.
     */
    public static Fragment newInstance(boolean reCertificate) {
        OrganizationCertificateFragment fragment = new OrganizationCertificateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReCertificate", reCertificate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.ll_certificate_city, R.id.btn_finish})
    public void onViewClicked(View view) {
        // The city row opens the multi-city picker with code 111; finish submits and then records
        // an analytics event.
        switch (view.getId()) {
            case R.id.ll_certificate_city:
                //到达选择城市页面
                startActivityForResult(new Intent(getActivity(), SelectMultipleCityActivity.class), 111);
                break;
            case R.id.btn_finish:
                //提交
                submitCertificate();

                //神策统计
                Map<String, String> customProperty = new HashMap<>();
                // The event is sent as soon as the submit request starts, whatever its result, and
                // carries whether this is a re-certification.
                customProperty.put("click", "确定认证");
                if (reCertificate){
                    customProperty.put("reCertification","是");
                }else{
                    customProperty.put("reCertification","否");
                }
                SensorsTracker.trackMap("hkw_certification",customProperty);
                break;
        }
    }

    private void submitCertificate() {

        // Builds the request from the city text, name, address and each uploaded slot, shows a
        // progress dialog, and on success opens the result screen and finishes the activity;
        // onFailure has no handling of its own.
        showProgressDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("city", tvCertificateCity.getText().toString());
        paramMap.put("institutionsName", etCertificateName.getText().toString());
        paramMap.put("institutionsAddress", etCertificateAddress.getText().toString());
        // Only slots present in imagePaths are sent; for example, with slots 0 and 3 uploaded only
        // workOrBusinessCardPic and companyLogoPic are added.
        for (int i = 0; i < 4; i++) {
            if (imagePaths.containsKey(i)) {
                paramMap.put(picKeys[i], imagePaths.get(i));
            }
        }

        addSubscription(getApiService().uploadInstitutions(paramMap), new BaseObserver<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                // The result screen is opened before the hosting activity finishes, so it replaces
                // the form.
                ResultActivity.start(getActivity(), "Certificate", true);
                getActivity().finish();
            }

            @Override
            public void onFinish() {
                // onFinish dismisses the progress dialog that submitCertificate showed.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable e) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadCertificateInfo() {
        // Prefills the form from the server's current record: the three text keys are marked as
        // filled whatever values come back, but an image slot is filled only when its path is
        // non-empty. For example, with only the business license present, imagePaths becomes {1:
        // path} and filledFields has four keys, so the button enables.
        addSubscription(getApiService().getInstitutionsStatus(), new BaseObserver<HttpResult<InstitutionsStatusBean>>() {
            @Override
            public void onSuccess(HttpResult<InstitutionsStatusBean> data) {
                InstitutionsStatusBean institutionsStatus = data.resultContent;
                //填充机构信息
                etCertificateName.setText(institutionsStatus.getInstitutionsName());
                etCertificateAddress.setText(institutionsStatus.getInstitutionsAddress());
                tvCertificateCity.setText(institutionsStatus.getCity());
                tvCertificateCity.setTextColor(getActivity().getResources().getColor(R.color.text_dark_blue));
                filledFields.put("city", "hasContent");
                filledFields.put("etCertificateAddress", "hasContent");
                filledFields.put("etCertificateName", "hasContent");
                //填充图片信息
                if (!EmptyUtils.isStringEmpty(institutionsStatus.getWorkOrBusinessCardPic())) {
                    imagePaths.put(0, institutionsStatus.getWorkOrBusinessCardPic());
                    filledFields.put(picKeys[0], "hasContent");
                }
                if (!EmptyUtils.isStringEmpty(institutionsStatus.getCompanyBusinessLicensePic())) {
                    imagePaths.put(1, institutionsStatus.getCompanyBusinessLicensePic());
                    filledFields.put(picKeys[1], "hasContent");
                }
                if (!EmptyUtils.isStringEmpty(institutionsStatus.getLaborContractPic())) {
                    imagePaths.put(2, institutionsStatus.getLaborContractPic());
                    filledFields.put(picKeys[2], "hasContent");
                }
                if (!EmptyUtils.isStringEmpty(institutionsStatus.getCompanyLogoPic())) {
                    imagePaths.put(3, institutionsStatus.getCompanyLogoPic());
                    filledFields.put(picKeys[3], "hasContent");
                }
                updateSubmitState();
                // Redraws the grid so the prefilled slots show their server images.
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 更新提交按钮的展示状态
     */
    private void updateSubmitState() {
        // There are only seven possible keys, the three text keys and the four picKeys, so a size
        // above 3 together with the three text keys means at least one image is present. For
        // example, city, name and address alone give size 3 and the button stays disabled; adding
        // laborContractPic gives 4 and enables it.
        if (filledFields.size() > 3 && filledFields.containsKey("city") && filledFields.containsKey("etCertificateAddress") && filledFields.containsKey("etCertificateName")) {
            btnFinish.setEnabled(true);
        } else {
            btnFinish.setEnabled(false);
        }
    }
}
