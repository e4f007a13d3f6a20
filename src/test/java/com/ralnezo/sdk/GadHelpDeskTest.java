/*
 * Tests the help desk in GadDialogActivity. It is a HelpDeskFragment whose child fragments are an
 * inquiry page, a mission list and a reward list, and each page loads its data from the stub
 * server. The server starts and stops around every test, so one test can stop it early to play an
 * offline device. Tests first set up server records through repository calls under a per-test
 * account. They then open the help desk and find each page with page(). After waiting with waitFor
 * for background loads, they check rows, empty views, dialogs and toasts. select reproduces a
 * drop-down tap, whose positions skip the item already shown.
 */
package com.ralnezo.sdk;

import static com.ralnezo.sdk.GadAdDetailTest.valueOf;
import static com.zennorel.admanager.AdaptersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ralnezo.sdk.databinding.GadItemMissionBinding;
import com.ralnezo.sdk.databinding.GadItemRewardBinding;
import com.ralnezo.sdk.model.Mission;
import com.ralnezo.sdk.model.Reward;
import com.ralnezo.sdk.ui.GadDialogActivity;
import com.ralnezo.sdk.ui.fragment.HelpDeskFragment;
import com.ralnezo.sdk.ui.fragment.InquiryFragment;
import com.ralnezo.sdk.ui.fragment.MissionListFragment;
import com.ralnezo.sdk.ui.fragment.RewardListFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stub.StubServer;

/**
 * The help desk with its inquiry, mission list and reward list pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GadHelpDeskTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        // The null check is needed because failedLoadsKeepListsAndShowToasts stops the server
        // itself and clears this field.
        if (server != null) server.stop(0);
    }

    /** Opens the help desk the way an app does. */
    static GadDialogActivity openHelpDesk() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The helpDesk extra makes GadDialogActivity show the help desk instead of an ad detail.
        Intent intent = new Intent(app, GadDialogActivity.class).putExtra("helpDesk", true);
        GadDialogActivity activity = Robolectric.buildActivity(GadDialogActivity.class, intent).setup().get();
        // page returns null until the reward list fragment is among the help desk's children, so
        // this returns only after that page exists.
        waitFor(() -> page(activity, RewardListFragment.class) != null);
        return activity;
    }

    static <T extends Fragment> T page(GadDialogActivity activity, Class<T> type) {
        // The pages are children of the fragment in R.id.fragment, not of the activity. The first
        // page of the given type is returned, or null if none is found. A missing help desk
        // fragment throws a NullPointerException here.
        Fragment helpDesk = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        for (Fragment fragment : helpDesk.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    static String text(RecyclerView list, int row, int id) {
        // row is a child index in the RecyclerView, so it counts laid-out row views rather than
        // adapter positions.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Picks an item the way a tap in the spinner's drop-down does (the shown item is left out of it). */
    static void select(MaterialSpinner spinner, int index) {
        // The drop-down lists every item except the shown one, so indexes after it move up by one.
        // Example: shown index 0 and wanted index 2 gives position 1; shown 2 and wanted 0 gives
        // 0. The wanted index must differ from the shown one.
        int position = index > spinner.getSelectedIndex() ? index - 1 : index;
        // A null view is enough, and the position doubles as the row id.
        spinner.getListView().performItemClick(null, position, position);
    }

    @Test
    public void helpDeskShowsToolbarAndThreeTabs() throws Exception {
        Gad.init(RuntimeEnvironment.getApplication(), "gad-sample-app", "desk@example.com");
        GadDialogActivity activity = openHelpDesk();
        HelpDeskFragment helpDesk = (HelpDeskFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);

        assertEquals("고객센터", helpDesk.binding.toolbar.getTitle().toString());
        assertEquals(3, helpDesk.binding.tab.getTabCount());
        assertEquals("문의하기", helpDesk.binding.tab.getTabAt(0).getText().toString());
        assertEquals("미션 내역", helpDesk.binding.tab.getTabAt(1).getText().toString());
        assertEquals("적립 내역", helpDesk.binding.tab.getTabAt(2).getText().toString());
        // The first tab's page is the one resumed right after opening.
        assertTrue(page(activity, InquiryFragment.class).isResumed());

        // turning the device rebuilds the help desk with its three pages, each once
        ActivityController<GadDialogActivity> turned = Robolectric.buildActivity(GadDialogActivity.class, activity.getIntent()).setup();
        turned.recreate();
        HelpDeskFragment rebuilt = (HelpDeskFragment) turned.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(3, rebuilt.getChildFragmentManager().getFragments().size());
        assertEquals(3, rebuilt.binding.tab.getTabCount());

        // the close button leaves
        for (int i = 0; i < helpDesk.binding.toolbar.getChildCount(); i++) {
            if (helpDesk.binding.toolbar.getChildAt(i) instanceof ImageButton) helpDesk.binding.toolbar.getChildAt(i).performClick();
        }
        // The original activity is checked, not the recreated one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inquiryAnswersSendsAndClearsHiddenList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gad.init(app, "gad-sample-app", "inquiry@example.com");
        // Joining ad-web makes it show up as an inquiry question. addToHiddenList writes the
        // hidden_list preference that the clear step removes later.
        assertEquals(0, valueOf(Gad.getRepository().checkJoin("ad-web", "gad-sdk-info", "0.6.6")).getCode());
        Gad.getRepository().addToHiddenList("ad-web");
        GadDialogActivity activity = openHelpDesk();
        InquiryFragment inquiry = page(activity, InquiryFragment.class);
        // Two fixed questions plus one per joined ad: one join gives 3 here, and the offline test
        // expects 2. Index 2 is the joined ad.
        waitFor(() -> inquiry.questions.size() == 3);
        assertEquals("회원 가입하기", inquiry.questions.get(2).title);

        // a fixed question shows its answer
        select(inquiry.binding.spinnerQuestion, 1);
        assertEquals(app.getString(R.string.gad_sdk_help_answer_already_joined), inquiry.binding.description.getText().toString());
        assertEquals(View.GONE, inquiry.binding.edit.getVisibility());

        // clear hidden list: asks, then clears
        inquiry.binding.clearHide.performClick();
        // The confirmation is the latest dialog; its positive button clears the list, and idling
        // the looper runs that click's work before the check.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(app.getSharedPreferences("gad_sdk", Context.MODE_PRIVATE).contains("hidden_list"));

        // the joined ad takes text and an image
        select(inquiry.binding.spinnerQuestion, 2);
        assertEquals(View.VISIBLE, inquiry.binding.edit.getVisibility());
        inquiry.binding.inquire.performClick();
        // Sending with an empty field is refused with the input hint toast.
        assertEquals(app.getString(R.string.gad_sdk_hint_input_text), ShadowToast.getTextOfLatestToast());

        // a file that is no image is refused
        File notImage = new File(app.getCacheDir(), "notes.txt");
        Files.write(notImage.toPath(), "text".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a device decodes no bitmap from other data
        // The picker result is delivered directly with request code 1001. Because the file cannot
        // be decoded, the image-load error toast appears.
        inquiry.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        assertEquals("이미지를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());

        File picked = new File(app.getCacheDir(), "capture.png");
        // A real 40 by 30 PNG, so decoding succeeds even though invalid data is no longer allowed.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        inquiry.binding.upload.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The upload button starts ACTION_PICK for a result. receiveResult sends the reply back
        // through the activity to the fragment, as a real picker would.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After a picked image, the button label shows the file name.
        assertEquals("첨부: capture.png", inquiry.binding.upload.getText().toString());

        inquiry.binding.edit.setText("적립이 되지 않았어요.");
        inquiry.binding.inquire.performClick();
        // The send runs in the background; a dialog other than the earlier confirmation marks that
        // it has finished.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The success message is formatted with the account passed to Gad.init.
        assertEquals(app.getString(R.string.gad_sdk_msg_inquiry_success, "inquiry@example.com"),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the success dialog closes the whole activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missionListShowsRowsAndRewardListIsEmpty() throws Exception {
        Gad.init(RuntimeEnvironment.getApplication(), "gad-sample-app", "mission@example.com");
        // Three bytes are enough for the image part; the submission only has to return code 0 for
        // the mission row to exist.
        MultipartBody.Part image = MultipartBody.Part.createFormData("upload", "image",
                RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}));
        assertEquals(0, valueOf(Gad.getRepository().submitMission("ad-mission", "구독했습니다.", new MultipartBody.Part[]{image})).getCode());
        GadDialogActivity activity = openHelpDesk();
        MissionListFragment missions = page(activity, MissionListFragment.class);
        // One submitted mission gives exactly one row, shown with the status label for a mission
        // still being checked.
        waitFor(() -> missions.binding.missionList.getChildCount() == 1);

        assertEquals("채널 구독 인증하기", text(missions.binding.missionList, 0, R.id.campaign));
        assertEquals("확인중", text(missions.binding.missionList, 0, R.id.cost));
        assertFalse(text(missions.binding.missionList, 0, R.id.date).isEmpty());
        assertEquals(View.GONE, missions.binding.empty.getVisibility());

        RewardListFragment rewards = page(activity, RewardListFragment.class);
        // A non-null list means the load finished, even with no rows; only then is the empty view
        // shown.
        waitFor(() -> rewards.adapter.rewards != null);
        assertEquals(View.VISIBLE, rewards.binding.empty.getVisibility());
    }

    @Test
    public void rewardListShowsPointsWithUnitAndMissionListIsEmpty() throws Exception {
        Gad.init(RuntimeEnvironment.getApplication(), "gad-sample-app", "reward@example.com");
        // The join result is not checked; only the completion's code 0 matters, and it yields the
        // single reward row.
        valueOf(Gad.getRepository().checkJoin("ad-install", "gad-sdk-info", "0.6.6"));
        assertEquals(0, valueOf(Gad.getRepository().requestComplete("ad-install", "gad-sdk-complete-info")).getCode());
        GadDialogActivity activity = openHelpDesk();
        RewardListFragment rewards = page(activity, RewardListFragment.class);
        waitFor(() -> rewards.binding.rewardList.getChildCount() == 1);

        assertEquals("퍼즐 게임 설치하기", text(rewards.binding.rewardList, 0, R.id.campaign));
        // Points are shown with their unit appended.
        assertEquals("100 포인트", text(rewards.binding.rewardList, 0, R.id.cost));
        assertFalse(text(rewards.binding.rewardList, 0, R.id.date).isEmpty());
        assertEquals(View.GONE, rewards.binding.empty.getVisibility());

        MissionListFragment missions = page(activity, MissionListFragment.class);
        waitFor(() -> missions.adapter.missions != null);
        assertEquals(View.VISIBLE, missions.binding.empty.getVisibility());
    }

    @Test
    public void failedLoadsKeepListsAndShowToasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gad.init(app, "gad-sample-app", "offline@example.com");
        // The server is stopped before the screen opens, so all three page loads fail. The field
        // is cleared so @After does not stop it twice.
        server.stop(0);
        server = null;
        GadDialogActivity activity = openHelpDesk();
        // One error toast per page, three in all.
        waitFor(() -> ShadowToast.shownToastCount() == 3);

        assertTrue(ShadowToast.showedToast(app.getString(R.string.gad_sdk_error_msg_get_joins)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.gad_sdk_error_msg_get_missions)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.gad_sdk_error_msg_get_rewards)));
        // With no joins loaded, the inquiry keeps only its two fixed questions.
        assertEquals(2, page(activity, InquiryFragment.class).questions.size());
        MissionListFragment missions = page(activity, MissionListFragment.class);
        // A failed load leaves the adapter list null and the empty view hidden, so the screen does
        // not claim there are no records.
        assertNull(missions.adapter.missions);
        assertEquals(View.GONE, missions.binding.empty.getVisibility());
        RewardListFragment rewards = page(activity, RewardListFragment.class);
        assertNull(rewards.adapter.rewards);
        assertEquals(View.GONE, rewards.binding.empty.getVisibility());
    }

    @Test
    public void rowsClearUnknownStatusAndUnparsableDates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gad.init(app, "gad-sample-app", "rows@example.com");
        Gson gson = new Gson();
        // Rows are inflated without a list so their binding can be tested alone. Reusing the same
        // binding plays a recycled row.
        GadItemMissionBinding mission = GadItemMissionBinding.inflate(LayoutInflater.from(app), null, false);
        mission.setMission(gson.fromJson("{'status':2,'updated_at':'2024-05-01T09:30:00.000Z'}", Mission.class));
        mission.executePendingBindings();
        // Status 2 maps to this label, and an ISO timestamp with milliseconds produces a date.
        assertEquals("승인", mission.cost.getText().toString());
        assertFalse(mission.date.getText().toString().isEmpty());

        // a recycled row: a status it does not know leaves no old label, a date it can't read shows empty
        mission.setMission(gson.fromJson("{'status':7,'updated_at':'2024-05-01 09:30:00'}", Mission.class));
        mission.executePendingBindings();
        assertEquals("", mission.cost.getText().toString());
        assertEquals("", mission.date.getText().toString());

        // A reward timestamp without fractional seconds gives an empty date, so reward rows only
        // read the form that has milliseconds.
        GadItemRewardBinding reward = GadItemRewardBinding.inflate(LayoutInflater.from(app));
        reward.setReward(gson.fromJson("{'reward_point':5,'updated_at':'2024-05-01T09:30:00Z'}", Reward.class));
        reward.executePendingBindings();
        assertEquals("", reward.date.getText().toString());
    }
}
