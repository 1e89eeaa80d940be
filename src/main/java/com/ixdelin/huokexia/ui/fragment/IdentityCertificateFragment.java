/*
 * Collects a real name, an 18-character ID number and three certificate photos and submits them,
 * or in re-certification mode shows the stored identity read-only. Each grid cell opens a bottom
 * popup, and camera or album goes through a runtime permission check first. The chosen image is
 * uploaded and the returned URL is kept by cell index in uploadedPaths. filledFields gathers one
 * key per filled text field and per uploaded image, and updateNextButton derives the next button's
 * state from its size. A successful submission, or the next button in re-certification mode, posts
 * a DataHolder(4) event through EventBusUtils.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.CertificateImageAdapter;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.bean.InstitutionsStatusBean;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.utils.OssUploader;
import com.ixdelin.huokexia.utils.ToastUtil;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.EventBusUtils;
import com.ixdelin.normal.base.baseview.NoScrollGridView;
import com.ixdelin.normal.base.baseview.popup.CustomPopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityCertificateFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.et_realname)
    EditText etRealname;
    @BindView(R.id.et_identity)
    EditText etIdentity;
    @BindView(R.id.gv_identity)
    NoScrollGridView gvIdentity;
    @BindView(R.id.btn_next)
    Button btnNext;

    @BindView(R.id.tv_identity_title)
    TextView tvIdentityTitle;
    /**
     * Placeholder drawables, one per grid cell; a cell's position indexes this list, uploadedPaths
     * and imageKeys alike.
     */
    private List<Integer> imageResIds = new ArrayList<>();
    /**
     * Maps a cell index to the URL returned by its upload; submitCertificate sends only the
     * indices present here.
     */
    private Map<Integer, String> uploadedPaths = new HashMap<>();
    private CertificateImageAdapter identityAdapter;
    /**
     * Set on each grid tap and read by uploadImage when the camera or album result comes back.
     */
    private int selectedIndex; // 选中的图片索引
    private CustomPopup picPopup;
    private View popView;
    /**
     * Local file to upload: for the camera it is fixed before capture as temp.png in external
     * storage, for the album it is resolved from the returned Uri.
     */
    private String picturePath;
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean isReCertificate;// 是否是重新认证

    // 图片key
    String[] imageKeys = {"idCardFront", "idCardBack", "idCardTake"};

    /**
     * Only the keys matter and the value is a marker; retyping a field or re-uploading a cell
     * reuses its key, so the count tops out at two text keys plus three image keys.
     */
    private Map<String, String> filledFields = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identity_certificate;
    }

    @Override
    protected void initView() {
        // initAdapter must run before loadImageResources, which calls notifyDataSetChanged on
        // identityAdapter and would hit null otherwise.
        initAdapter();
        loadImageResources();
        initPopup();
        // Arguments are expected to come from newInstance; getBoolean gives false when the key is
        // absent.
        isReCertificate = getArguments().getBoolean("isReCertificate");
        addTextWatchers();
    }

    private void addTextWatchers() {
        etIdentity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Tracks only whether the field is non-empty; length is checked later, when the
                // next button is pressed.
                if (charSequence.length() > 0) {
                    filledFields.put("etIdentity", "hasContent");
                } else {
                    filledFields.remove("etIdentity");
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etRealname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    filledFields.put("etRealname", "hasContent");
                } else {
                    filledFields.remove("etRealname");
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initPopup() {
        // Inflated once without a parent; its three options all route to this fragment's onClick.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pic, null);
        TextView tvCamera = popView.findViewById(R.id.tv_camera);
        tvCamera.setOnClickListener(this);
        TextView tvAlbum = popView.findViewById(R.id.tv_album);
        tvAlbum.setOnClickListener(this);
        TextView tvClose = popView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        picPopup = CustomPopup.Builder.create(getActivity(), popView).setFocusable(false)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.8f).build();
    }

    private void loadImageResources() {
        imageResIds.add(R.drawable.bg_identity1);
        imageResIds.add(R.drawable.bg_identity2);
        imageResIds.add(R.drawable.bg_identity3);
        identityAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        identityAdapter = new CertificateImageAdapter(getActivity(), imageResIds, uploadedPaths);
        gvIdentity.setAdapter(identityAdapter);
        gvIdentity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                showPopup();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void requestCameraPermission() {
        // 这里可以检查并请求摄像头权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //进行权限请求
            requestPermissions(cameraPermission,
                    1);
        } else {
            openCamera();
        }

    }


    private void requestStoragePermission() {
        // Request code 2 is answered the same way, with the album picker.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //进行权限请求
            requestPermissions(storagePermission,
                    2);
        } else {
            pickFromAlbum();
        }
    }

    private void showPopup() {
        // Anchored to the activity's decor view so the popup sits at the bottom of the whole
        // window.
        picPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void pickFromAlbum() {
        // Dismissed first so the popup is gone when the picker returns; request code 4 is matched
        // in onActivityResult.
        picPopup.dismiss();
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 4);
    }

    private void openCamera() {
        picPopup.dismiss();
        // The capture is written to external storage, so without mounted media nothing is launched
        // and only a toast shows.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Environment.getExternalStorageDirectory(), "temp.png");
            // Saved now because the camera result carries no path; onActivityResult for request
            // code 3 uploads whatever file this names.
            picturePath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intentFromCapture, 3);
        } else {
            showToast("内存卡不存在");
        }
    }

    /**
     * Stores the re-certification flag in the arguments, which initView and onViewClicked read
     * back.
     */
    public static Fragment newInstance(boolean isReCertificate) {
        IdentityCertificateFragment fragment = new IdentityCertificateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReCertificate", isReCertificate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the three popup options reach here, as initPopup registers this fragment on them
        // alone.
        switch (view.getId()) {
            case R.id.tv_camera:
                requestCameraPermission();
                break;
            case R.id.tv_album:
                requestStoragePermission();
                break;
            case R.id.tv_close:
                picPopup.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the album pick and 3 the camera capture; any other code is ignored.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // MediaStore uri
                picturePath = null;
                if (data != null && data.getData() != null) {
                    // A file Uri already holds the path. A content Uri is resolved through the
                    // MediaStore DATA column; without a row or that column, picturePath stays
                    // null and the pick is reported as a failed upload.
                    if ("file".equals(data.getData().getScheme())) {
                        picturePath = data.getData().getPath();
                    } else if ("content".equals(data.getData().getScheme())) {
                        Cursor cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);

                        if (cursor != null) {
                            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (column >= 0 && cursor.moveToFirst()) {
                                picturePath = cursor.getString(column);
                            }
                            cursor.close();
                        }
                    }
                    if (picturePath != null) {
                        uploadImage();
                    } else {
                        ToastUtil.showToast("图片上传失败", Toast.LENGTH_SHORT);
                    }

                }

            }
        } else if (requestCode == 3) {
            // picturePath still holds the file set in openCamera, and a cancelled capture skips
            // the upload.
            if (resultCode == Activity.RESULT_OK) {
                uploadImage();
            }
        }
    }

    private void uploadImage() {
        // The slot and the file are those of this pick, even if another cell is tapped meanwhile.
        final int index = selectedIndex;
        final String path = picturePath;
        // A new uploader is made per pick; its callback works on the index and path captured
        // above.
        OssUploader ossUploader = new OssUploader(getActivity());
        ossUploader.uploadImage(path);
        ossUploader.setCallback(new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String url) {
                uploadedPaths.put(index, url);
                // Marking imageKeys[index] as filled lets the last of the three uploads enable the
                // next button.
                filledFields.put(imageKeys[index], "hasContent");
                updateNextButton();
                Log.e("urlurl", url);
                identityAdapter.notifyDataSetChanged();
                // Asks the media scanner to index the uploaded file so it appears in the gallery.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

            }

            @Override
            public void onUploadFailed() {
                ToastUtil.showToast("图片上传失败", Toast.LENGTH_SHORT);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Each request code asks for a single permission, so grantResults[0] is its only
                // result; an interrupted request gives none.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume in re-certification mode, so the stored identity is fetched again
        // each time the fragment comes back.
        if (isReCertificate) {
            requestIdentityData();
        }
    }

    /**
     * 请求身份证信息
     */
    private void requestIdentityData() {
        addSubscription(getApiService().getInstitutionsStatus(), new BaseObserver<HttpResult<InstitutionsStatusBean>>() {
            @Override
            public void onSuccess(HttpResult<InstitutionsStatusBean> result) {
                // Only when both name and ID number are stored is the form locked: the fields are
                // greyed out and disabled, and the photo title and grid are hidden. setText still
                // fires the text watchers, which fill filledFields and call updateNextButton.
                if (!EmptyUtils.isStringEmpty(result.resultContent.getName()) && !EmptyUtils.isStringEmpty(result.resultContent.getIdCard())) {
                    etRealname.setText(result.resultContent.getName());
                    etRealname.setTextColor(getResources().getColor(R.color.text_light_grey));
                    etRealname.setEnabled(false);
                    etIdentity.setText(result.resultContent.getIdCard());
                    etIdentity.setTextColor(getResources().getColor(R.color.text_light_grey));
                    etIdentity.setEnabled(false);
                    tvIdentityTitle.setVisibility(View.GONE);
                    gvIdentity.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable e) {

            }
        });

    }

    @OnClick({R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // 重新认证
                if (!getArguments().getBoolean("isReCertificate")) {
                    // Only the length is checked, so 18 characters passes and 17 or 19 shows the
                    // toast; name and photos are gated by updateNextButton instead.
                    if (etIdentity.getText().length() == 18) {
                        submitCertificate();
                    } else {
                        showToast("请输入正确的身份证号");
                    }
                } else {
                    // In re-certification mode nothing is submitted; the same DataHolder(4) event
                    // as a successful submission is posted.
                    EventBusUtils.postEvent(new DataHolder(4));
                }
                break;

        }
    }

    private void submitCertificate() {
        // The dialog is closed in onFinish of the request below.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("name", etRealname.getText().toString());
        params.put("idCard", etIdentity.getText().toString());

        // Only photos already uploaded are added, each under its key in imageKeys; a cell without
        // an upload leaves its key out.
        for (int i = 0; i < 3; i++) {
            if (uploadedPaths.containsKey(i)) {
                params.put(imageKeys[i], uploadedPaths.get(i));
            }
        }

        addSubscription(getApiService().uploadIdentity(params), new BaseObserver<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                EventBusUtils.postEvent(new DataHolder(4));

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateNextButton() {
        // Re-certification enables the button whatever the filled fields are.
        if (isReCertificate) {
            btnNext.setEnabled(true);
        } else {
            // both text fields and all three images must be filled
            if (filledFields.size() == 5) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    }
}
