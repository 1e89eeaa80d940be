/*
 * Drives the certification flow against the test server. It covers identity details and three
 * pictures, organization details and submission, the result screen, and the stored-details screen
 * with its re-certify path. Each test logs in and waits for AppConfig.accessKeyId, so picture
 * uploads have credentials before any picture is picked. Pictures are handed back with
 * receiveResult after pickFromAlbum has tapped a grid slot and the album entry of the fragment's
 * popup. Private fields such as uploadedPaths are read through TestApp.field to know when an
 * upload has finished.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.HomeTest.text;
import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixdelin.huokexia.ui.activity.CertificationActivity;
import com.ixdelin.huokexia.ui.activity.CertificationResultActivity;
import com.ixdelin.huokexia.ui.activity.MainActivity;
import com.ixdelin.huokexia.ui.activity.ResultActivity;
import com.ixdelin.huokexia.ui.activity.SelectMultipleCityActivity;
import com.ixdelin.huokexia.ui.fragment.IdentityCertificateFragment;
import com.ixdelin.huokexia.ui.fragment.OrganizationCertificateFragment;
import com.ixdelin.huokexia.utils.AppConfig;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest extends TestApp {
    private Application app;

    @Before
    public void setUp() {
        // Set once per test and used to build the certification intents.
        app = RuntimeEnvironment.getApplication();
        // Granted before every test, since the picture flows here use the camera and write to
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks external storage mounted, because the camera step writes temp.png under
        // Environment.getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in and lets the main screen fetch the picture store's credentials, as the app does. */
    private void loginWithCredentials(String mobile) {
        // Cleared first, so the wait below passes only once the main screen has fetched
        // credentials in this test, not on a value left by an earlier test.
        AppConfig.accessKeyId = null;
        openMain(mobile);
        waitFor(() -> AppConfig.accessKeyId != null);
    }

    /**
     * Creates or overwrites a small file of that name in the cache directory, and returns it for
     * use as a file Uri.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    /**
     * Returns the first added fragment of the given type in fragment-manager order. It fails the
     * test when none of that type exists.
     */
    private static <T extends Fragment> T shown(CertificationActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** Taps a picture slot, picks the album, and hands back the given picture. */
    private static void pickFromAlbum(Fragment fragment, NoScrollGridView grid, int slot, Uri picture) {
        // Position and id are both the slot index; the tap is expected to open the fragment's
        // picture popup.
        grid.performItemClick(grid.getChildAt(slot), slot, slot);
        // The two fragments keep their popup in different private fields: picPopup for the
        // identity fragment and popupWindow otherwise. The field name therefore follows the
        // fragment type.
        View popup = ((android.widget.PopupWindow) TestApp.field(fragment, fragment instanceof IdentityCertificateFragment ? "picPopup" : "popupWindow")).getContentView();
        click(popup.findViewById(R.id.tv_album));
        // The album entry must start an ACTION_PICK intent. It is captured rather than run, and
        // the chosen picture is fed back as the result's data Uri.
        Intent pick = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(fragment.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void identityThenOrganizationIsSubmittedAndShowsTheResult() throws Exception {
        // Each test logs in with its own number, so the account read back from server().account
        // holds only this test's submissions.
        loginWithCredentials("13811110008");
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class,
                new Intent(app, CertificationActivity.class)).setup().get();
        IdentityCertificateFragment identity = shown(certification, IdentityCertificateFragment.class);
        View root = identity.getView();
        ((EditText) root.findViewById(R.id.et_realname)).setText("刘洋");
        ((EditText) root.findViewById(R.id.et_identity)).setText("11010119900101123");
        NoScrollGridView grid = root.findViewById(R.id.gv_identity);
        // Fills slots 0 and 1 from the album, waiting after each pick until uploadedPaths holds
        // slot + 1 entries: 1 after slot 0, 2 after slot 1.
        for (int slot = 0; slot < 2; slot++) {
            pickFromAlbum(identity, grid, slot, Uri.fromFile(picture("id" + slot + ".png")));
            // Copied into a local so the lambda captures a fixed count rather than the changing
            // loop variable.
            int uploaded = slot + 1;
            waitFor(() -> ((java.util.Map<?, ?>) TestApp.field(identity, "uploadedPaths")).size() == uploaded);
        }
        // With two of the three picture slots filled, next stays disabled.
        assertFalse(root.findViewById(R.id.btn_next).isEnabled());

        // The third slot goes through the camera entry of the same popup. The capture intent is
        // never run, so the test writes temp.png itself before returning RESULT_OK with no data.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        click(((android.widget.PopupWindow) TestApp.field(identity, "picPopup")).getContentView().findViewById(R.id.tv_camera));
        Intent camera = shadowOf(certification).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.png"))) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(certification).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> root.findViewById(R.id.btn_next).isEnabled());
        // Key 2 of uploadedPaths holds the camera picture's URL, which must lie under the server's
        // oss/certificate/ path.
        String url = (String) ((java.util.Map<?, ?>) TestApp.field(identity, "uploadedPaths")).get(2);
        assertTrue(url.startsWith(server().baseUrl() + "oss/certificate/"));

        click(root.findViewById(R.id.btn_next));
        // A 17-digit identity number is rejected with a toast and the step does not change. The
        // 18-digit number set next is accepted.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_identity)).setText("110101199001011238");
        click(root.findViewById(R.id.btn_next));
        waitFor(() -> certification.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof OrganizationCertificateFragment));
        OrganizationCertificateFragment organization = shown(certification, OrganizationCertificateFragment.class);
        waitFor(() -> organization.isVisible());
        // This account object is read again after the organization step without being fetched
        // anew, so it reflects later submissions too.
        JsonObject account = server().account("13811110008");
        assertEquals("审核中", account.get("identityStatus").getAsString());
        // The identity submission stores the third slot's URL as idCardTake.
        assertEquals(url, account.get("idCardTake").getAsString());

        // Back from the organization step returns to the identity fragment instead of finishing.
        // Tapping next again shows the organization fragment without any re-entry.
        certification.onBackPressed();
        assertTrue(identity.isVisible());
        assertFalse(organization.isVisible());
        click(root.findViewById(R.id.btn_next));
        waitFor(organization::isVisible);

        View org = organization.getView();
        // The city comes back from SelectMultipleCityActivity in the "result" extra, which the
        // test supplies directly.
        click(org.findViewById(R.id.ll_certificate_city));
        Intent pickCity = shadowOf(certification).getNextStartedActivity();
        assertEquals(SelectMultipleCityActivity.class.getName(), pickCity.getComponent().getClassName());
        shadowOf(certification).receiveResult(pickCity, Activity.RESULT_OK, new Intent().putExtra("result", "杭州市"));
        ((EditText) org.findViewById(R.id.et_certificate_name)).setText("杭州诚信金融");
        // Finish stays disabled after the name alone and after the address, and becomes enabled
        // only once a certificate picture has uploaded.
        assertFalse(org.findViewById(R.id.btn_finish).isEnabled());
        ((EditText) org.findViewById(R.id.et_certificate_address)).setText("杭州市滨江区1号");
        assertFalse(org.findViewById(R.id.btn_finish).isEnabled());
        pickFromAlbum(organization, org.findViewById(R.id.gv_certificate), 0, Uri.fromFile(picture("card.png")));
        waitFor(() -> org.findViewById(R.id.btn_finish).isEnabled());
        click(org.findViewById(R.id.btn_finish));
        // Finishing submits the organization data and closes the certification screen. The account
        // then shows the pending status, the picked city, and an uploaded card URL.
        waitFor(certification::isFinishing);
        assertEquals("审核中", account.get("institutionsStatus").getAsString());
        assertEquals("杭州市", account.get("city").getAsString());
        assertTrue(account.get("workOrBusinessCardPic").getAsString().startsWith(server().baseUrl() + "oss/"));

        // The submission starts ResultActivity. Built from that intent, it shows the success text,
        // and its detail button opens CertificationResultActivity.
        Intent result = shadowOf(certification).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("提交成功，请等待审核", text(resultScreen.getWindow().getDecorView(), R.id.tv_result));
        click(resultScreen.findViewById(R.id.btn_result_detail));
        assertEquals(CertificationResultActivity.class.getName(), shadowOf(resultScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUploadShowsItsToast() throws Exception {
        loginWithCredentials("13811110009");
        // Overwrites the fetched secret after login, so the upload is refused. The fragment must
        // show the failure toast and record no path.
        AppConfig.accessKeySecret = "wrong";
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class,
                new Intent(app, CertificationActivity.class)).setup().get();
        IdentityCertificateFragment identity = shown(certification, IdentityCertificateFragment.class);
        pickFromAlbum(identity, identity.getView().findViewById(R.id.gv_identity), 0, Uri.fromFile(picture("bad.png")));
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((java.util.Map<?, ?>) TestApp.field(identity, "uploadedPaths")).isEmpty());
    }

    @Test
    public void aPictureLandsInTheSlotItWasPickedForAndRecreationKeepsOneFragmentPerTab() throws Exception {
        loginWithCredentials("13811110010");
        ActivityController<CertificationActivity> controller = Robolectric.buildActivity(CertificationActivity.class,
                new Intent(app, CertificationActivity.class)).setup();
        IdentityCertificateFragment identity = shown(controller.get(), IdentityCertificateFragment.class);
        NoScrollGridView grid = identity.getView().findViewById(R.id.gv_identity);
        pickFromAlbum(identity, grid, 0, Uri.fromFile(picture("front.png")));
        // Tapping slot 1 right after picking for slot 0 must not move the picture: the upload
        // still lands under key 0.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> !((java.util.Map<?, ?>) TestApp.field(identity, "uploadedPaths")).isEmpty());
        assertTrue(((java.util.Map<?, ?>) TestApp.field(identity, "uploadedPaths")).containsKey(0));

        // After recreation the restored fragments must not be added a second time, so exactly one
        // identity fragment remains.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof IdentityCertificateFragment).count());
    }

    /** A gallery whose pictures carry no file path. */
    public static class PathlessPictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only _display_name is offered, whatever projection is asked for, so any lookup of a
            // file-path column finds nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"photo.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/jpeg, so the picked item passes as a picture by type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void detailsShowTheStoredCertificationAndReCertifyLocksTheIdentity() {
        // This account already holds a stored certification, which the details screen shows
        // without any entry by the test.
        TestApp.loginAs("13800000002");
        CertificationResultActivity details = Robolectric.buildActivity(CertificationResultActivity.class).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_realname).length() > 0);
        assertEquals("王小明", text(root, R.id.tv_realname));
        assertEquals("110101199001011234", text(root, R.id.tv_idcard));
        assertEquals("已认证", text(root, R.id.tv_identity_status));
        assertEquals("北京信达金融服务", text(root, R.id.tv_institutions_name));
        assertEquals("北京市朝阳区建国路88号", text(root, R.id.tv_institutions_address));
        // The certificate grid holds the account's two stored pictures.
        assertEquals(2, ((NoScrollGridView) details.findViewById(R.id.gv_certificate)).getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.toolbar_subtitle).getVisibility());
        click(details.findViewById(R.id.toolbar_subtitle));
        Intent again = shadowOf(details).getNextStartedActivity();
        // The subtitle starts certification again with isReCertificate set to true.
        assertTrue(again.getBooleanExtra("isReCertificate", false));

        // Built from that intent, the identity step is prefilled, the identity number is locked,
        // and the picture grid is hidden. Next therefore works without any new picture.
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class, again).setup().get();
        IdentityCertificateFragment identity = shown(certification, IdentityCertificateFragment.class);
        waitFor(() -> "王小明".equals(text(identity.getView(), R.id.et_realname)));
        assertFalse(identity.getView().findViewById(R.id.et_identity).isEnabled());
        assertEquals(View.GONE, identity.getView().findViewById(R.id.gv_identity).getVisibility());
        identity.getView().findViewById(R.id.btn_next).performClick();
        OrganizationCertificateFragment organization = shown(certification, OrganizationCertificateFragment.class);
        // The organization step is prefilled as well, so finish is enabled at once.
        waitFor(() -> organization.isVisible() && "北京市".equals(text(organization.getView(), R.id.tv_certificate_city)));
        assertEquals("北京信达金融服务", text(organization.getView(), R.id.et_certificate_name));
        assertTrue(organization.getView().findViewById(R.id.btn_finish).isEnabled());
        Robolectric.setupContentProvider(PathlessPictures.class, "pictures");
        pickFromAlbum(organization, organization.getView().findViewById(R.id.gv_certificate), 0, Uri.parse("content://pictures/1"));
        // Checked without waiting: picking a picture with no file path shows the failure toast
        // right away.
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // The toolbar home item steps back from organization to identity, just as back did in the
        // first test.
        certification.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(identity.isVisible());
    }
}
