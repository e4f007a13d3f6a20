/*
 * Drives a GAD offer under Robolectric from its detail screen into the perform screen and then the
 * mission submission screen, against a local HTTP server that runs for the whole class. The
 * perform helper opens the detail fragment with GadAdDetailTest.open, clicks join and waits until
 * the full-screen container holds a GadPerformFragment, so each test starts from the same point
 * under its own account. One test checks the back-button confirmation. The other walks the
 * on-device refusals of a submission, a successful upload, and the server's answer when the same
 * account joins again.
 */
package com.ralnezo.sdk;

import static com.ralnezo.sdk.GadAdDetailTest.open;
import static com.zennorel.admanager.AdaptersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralnezo.sdk.ui.fragment.AdMissionFragment;
import com.ralnezo.sdk.ui.fragment.GadAdDetailFragment;
import com.ralnezo.sdk.ui.fragment.GadPerformFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.StubServer;

/**
 * The perform screen of a GAD offer and the mission submission it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GadMissionTest {
    /**
     * Shared by both tests; the stub server answers the SDK's HTTP calls on StubServer.PORT from
     * class start to class end.
     */
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Reads the body through android.R.id.message, the view AlertDialog puts its message into, so
     * tests compare the wording actually shown.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Joining goes over HTTP off the main thread, so fragment_full is replaced only after waitFor
     * has idled the looper until the perform fragment appears.
     */
    static GadPerformFragment perform(String account) throws InterruptedException {
        GadAdDetailFragment detail = open(account, "ad-mission", false);
        FragmentManager manager = detail.getParentFragmentManager();
        detail.detailBinding.join.performClick();
        waitFor(() -> manager.findFragmentById(R.id.fragment_full) instanceof GadPerformFragment);
        return (GadPerformFragment) manager.findFragmentById(R.id.fragment_full);
    }

    @Test
    public void performBackAsksThenQuitLeaves() throws Exception {
        GadPerformFragment perform = perform("perform@example.com");
        FragmentActivity activity = perform.requireActivity();
        FragmentManager manager = perform.getParentFragmentManager();

        // Back goes through the activity's OnBackPressedDispatcher; the perform fragment answers
        // it with a confirmation dialog instead of leaving at once.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("'채널 구독 인증하기' 미션을 그만두시겠습니까?", message(dialog));
        // The positive button keeps the mission: after the looper idles, the perform fragment is
        // still in fragment_full.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.findFragmentById(R.id.fragment_full) instanceof GadPerformFragment);

        // The second back press answers with the negative button, which quits. The container
        // returns to the detail fragment, and the activity itself keeps running.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> manager.findFragmentById(R.id.fragment_full) instanceof GadAdDetailFragment);
        assertTrue(manager.findFragmentById(R.id.fragment_full) instanceof GadAdDetailFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missionSubmitsImagesAndText() throws Exception {
        GadPerformFragment perform = perform("mission@example.com");
        FragmentManager manager = perform.getParentFragmentManager();
        // The mission button replaces the perform screen with AdMissionFragment, bound to the same
        // advertisement key.
        perform.requireView().findViewById(R.id.mission).performClick();
        waitFor(() -> manager.findFragmentById(R.id.fragment_full) instanceof AdMissionFragment);
        AdMissionFragment mission = (AdMissionFragment) manager.findFragmentById(R.id.fragment_full);
        assertEquals("ad-mission", mission.binding.getAdvertisement().getKey());

        // no image, then no text: refused on the device
        mission.binding.confirm.performClick();
        // With neither image nor text, the image rule is checked first, so the image-not-found
        // toast appears rather than the text one.
        assertEquals(mission.getString(R.string.gad_sdk_error_msg_image_not_found), ShadowToast.getTextOfLatestToast());
        // an interrupted permission request and a file that is no image change nothing
        mission.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a device decodes no bitmap from other data
        // An empty grant array stands for a permission request that ended without an answer. After
        // that, a URI whose bytes are plain text is returned as the result of request code 1001;
        // decoding fails, so the cannot-load toast shows and images stays empty.
        Uri notImage = Uri.parse("content://media/external/file/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(notImage, new ByteArrayInputStream("text".getBytes()));
        mission.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(notImage));
        assertEquals("이미지를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mission.images.size());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 ARGB PNG is encoded so that BitmapFactory, now refusing invalid data,
        // decodes it.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // With the storage permission granted, clicking image0 starts the picker directly.
        // receiveResult then delivers the picked URI through the activity's result path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mission.binding.image0.performClick();
        ShadowActivity shadow = shadowOf(mission.requireActivity());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, mission.images.size());
        // One image but an empty text field now fails on the text rule.
        mission.binding.confirm.performClick();
        assertEquals(mission.getString(R.string.gad_sdk_error_msg_input_text), ShadowToast.getTextOfLatestToast());

        // image and text: sent, the success dialog ends the activity
        mission.binding.edit.setText("구독했습니다.");
        mission.binding.confirm.performClick();
        // The upload runs over HTTP, so the test polls until the success AlertDialog is both the
        // latest dialog and showing. Confirming that dialog finishes the activity.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mission.getString(R.string.gad_sdk_msg_submit_mission), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mission.requireActivity().isFinishing());

        // the server keeps the mission under review: joining again gives code 24 and the detail stays
        GadAdDetailFragment detail = open("mission@example.com", "ad-mission", false);
        detail.detailBinding.join.performClick();
        // The toast is polled because the join answer arrives over HTTP; the earlier toasts in
        // this test carry other text.
        waitFor(() -> "미션 인증을 확인하고 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("미션 인증을 확인하고 있습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.requireActivity().isFinishing());
    }
}
