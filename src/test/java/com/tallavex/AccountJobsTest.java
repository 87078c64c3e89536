/*
 * Robolectric tests that drive the app's account screens from the outside: Facebook and phone
 * sign-in, editing the profile, changing and verifying the account email, forced logout, push
 * messages, the install referrer and a few broadcast receivers. Each test fills views, clicks them
 * and then checks what followed: the next activity the app started, the saved preferences, the
 * signed-in user's profile field, toasts and notifications. Addresses, ids and phone numbers built
 * from System.nanoTime make each run create new accounts instead of meeting ones left by earlier
 * runs. Static state that a test changes, such as the cached push, the referrer string and
 * MainTabs.redirectFromEditProifle, is put back at the end of that test so later tests start
 * clean.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.messaging.RemoteMessage;
import com.tallavex.consumer.Trending.CommentSystemActivity;
import com.tallavex.consumer.Trending.EmailVarificationActivity;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.broadcastreceiver.ReceiverTostartHashtagSearchActivityFromModule;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.consumer.login.MobileRegistrationTwo;
import com.tallavex.consumer.login.OtpWelcomeScreenTwo;
import com.tallavex.consumer.main.Splash;
import com.tallavex.consumer.ui.activities.ChangeEmailActivity;
import com.tallavex.consumer.ui.activities.CreateNewPasswordActivity;
import com.tallavex.consumer.ui.activities.CropImage;
import com.tallavex.consumer.ui.activities.EmailAfterFacebook;
import com.tallavex.consumer.ui.activities.NewCreateProfile;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.virtualmakeovertool.fcm.TallavexFirebaseInstanceIDService;
import com.tallavex.virtualmakeovertool.fcm.TallavexFirebaseMessagingService;
import com.tallavex.virtualmakeovertool.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;

/** Facebook and phone sign-in, the profile and account email, pushes and receivers. */
public class AccountJobsTest extends AppTest {

    /**
     * The Robolectric application; shadowOf(app) is used on it to grant permissions, read sent
     * broadcasts and take the activities the app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void facebookWithoutAnEmailAsksForOneUploadsThePhotoAndSignsIn() throws IOException {
        // A fresh id on every run, so the sign-in creates a new Facebook account; the profile JSON
        // has no email, which is why the flow goes to EmailAfterFacebook.
        String id = "fb" + System.nanoTime();
        EmailAfterFacebook screen = show(facebookSignIn("{\"id\":\"" + id + "\",\"first_name\":\"tia\",\"last_name\":\"lund\",\"gender\":\"female\","
                + "\"picture\":{\"data\":{\"url\":\"https://images.example/facebook/1001.png\"}}}", EmailAfterFacebook.class));
        // The lower-case first and last name of the profile come back capitalised and joined by
        // one space.
        assertEquals("Tia Lund", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        String address = "tia" + System.nanoTime() + "@example.org";
        ((EditText) screen.findViewById(R.id.email)).setText(address);
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(MainTabs.class.getName(), resolve(started()));
        Map<?, ?> profile = profile();
        assertEquals(address, profile.get("email"));
        // user_photo holds only a file name, appended here to the image host's path; a 200 answer
        // shows the Facebook picture was uploaded under that name.
        HttpURLConnection photo = (HttpURLConnection) new URL("https://images.example/users/original/" + profile.get("user_photo")).openConnection();
        assertEquals(200, photo.getResponseCode());
    }

    @Test
    public void aFacebookAccountWithoutAPictureSignsInAndTheEmailScreensLogoutLeaves() {
        // This profile has only an id and a name: no picture, no gender and no email.
        EmailAfterFacebook screen = show(facebookSignIn("{\"id\":\"fb" + System.nanoTime() + "\",\"first_name\":\"Ulla\",\"last_name\":\"Berg\"}",
                EmailAfterFacebook.class));
        ((EditText) screen.findViewById(R.id.email)).setText("ulla" + System.nanoTime() + "@example.net");
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(MainTabs.class.getName(), resolve(started()));
        // Without a picture in the Facebook profile, no user_photo is stored.
        assertNull(profile().get("user_photo"));

        // Opened again directly with just the user_name extra, so the logout button can be checked
        // on its own.
        EmailAfterFacebook again = show(new Intent(app, EmailAfterFacebook.class).putExtra("user_name", "Ulla Berg"));
        again.findViewById(R.id.logout).performClick();
        assertTrue(again.isFinishing());
        // Logging out of the email screen also drops the Facebook access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookWithAnEmailCompletesTheProfileAndConfirmsTheEmailByCode() {
        String address = "vera" + System.nanoTime() + "@example.org";
        // With an email in the Facebook profile, the sign-in skips the email screen and goes
        // straight to NewCreateProfile.
        Intent create = facebookSignIn("{\"id\":\"fb" + System.nanoTime() + "\",\"first_name\":\"Vera\",\"last_name\":\"Nash\",\"gender\":\"female\",\"email\":\""
                + address + "\",\"picture\":{\"data\":{\"url\":\"https://images.example/facebook/1001.png\"}}}", NewCreateProfile.class);
        assertTrue(create.getBooleanExtra("facebook_login", false));
        NewCreateProfile profileScreen = show(create);
        // The first name field is filled from the Facebook profile before the user types anything.
        assertEquals("Vera", ((TextView) profileScreen.findViewById(R.id.first_name)).getText().toString());
        profileScreen.findViewById(R.id.done_btn_d).performClick();
        Intent code = started();
        assertEquals(OtpWelcomeScreenTwo.class.getName(), resolve(code));
        // Setting the mailed code in the field is enough for this screen to move on; the test
        // clicks nothing before taking the password screen.
        OtpWelcomeScreenTwo codeScreen = show(code);
        ((EditText) codeScreen.findViewById(R.id.edtext_otp)).setText(mailedCode(address));
        CreateNewPasswordActivity password = show(started());
        ((EditText) password.findViewById(R.id.et_newPassword)).setText("secret34");
        ((EditText) password.findViewById(R.id.et_confirmPassword)).setText("secret34");
        password.findViewById(R.id.btn_create_password).performClick();
        assertEquals(MainTabs.class.getName(), resolve(started()));
        // The screen showed "Vera" but the server holds "vera": names are stored in lower case, as
        // the profile edit below also shows.
        assertEquals("vera", profile().get("first_name"));
    }

    @Test
    public void aTenDigitNumberGetsATextedCode() {
        connect();
        // Always ten digits: nanoTime % 1_000_000_000 lies in 0 to 999999999, so the sum runs from
        // 5000000000 to 5999999999; a remainder of 123456789 gives 5123456789.
        String number = String.valueOf(5_000_000_000L + System.nanoTime() % 1_000_000_000L);
        MobileRegistrationTwo screen = show(new Intent(app, MobileRegistrationTwo.class));
        ((EditText) screen.findViewById(R.id.edittext_mobile)).setText(number);
        screen.findViewById(R.id.BtnDone).performClick();
        Intent code = started();
        assertEquals(OtpWelcomeScreenTwo.class.getName(), resolve(code));
        // The code screen gets the typed number as its mobile_number extra, and a code has been
        // sent to that number.
        assertEquals(number, code.getStringExtra("mobile_number"));
        assertNotNull(mailedCode(number));
    }

    @Test
    public void editingTheProfileSavesTheNameAndACroppedPhoto() throws IOException {
        // A new email account whose stored first name is "wes"; the form shows it as "Wes".
        newAccount("wes");
        NewCreateProfile screen = show(new Intent(app, NewCreateProfile.class).putExtra("edit_profile", true));
        EditText firstName = screen.findViewById(R.id.first_name);
        assertEquals("Wes", firstName.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.no_internet_image_list).getVisibility());
        firstName.setText("Wesley");

        // The storage permission is granted before the click that opens the picture choice.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.upload_pic).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the chooser list is the choice whose started intent is then answered with
        // a picked file.
        choices.performItemClick(null, 1, 1);
        Intent gallery = started();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 300x200 PNG in the cache directory serves as the picked gallery picture.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the gallery intent makes the profile screen start the crop screen.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = started();
        CropImage cropScreen = show(crop);
        cropScreen.findViewById(R.id.done).performClick();
        // The crop result is handed back with no data; the profile screen goes on to save what the
        // crop screen produced.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);

        screen.findViewById(R.id.done_btn_d).performClick();
        // Saving runs in the background, so the test waits for the screen to finish before it
        // reads the toast and profile.
        waitUntil(screen::isFinishing);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        // "Wesley" as typed is stored as "wesley".
        assertEquals("wesley", profile().get("first_name"));
        assertNotNull(profile().get("user_photo"));

        // Saved again without a new picture: the stored photo's name is kept for the form.
        NewCreateProfile again = show(new Intent(app, NewCreateProfile.class).putExtra("edit_profile", true));
        again.findViewById(R.id.done_btn_d).performClick();
        waitUntil(again::isFinishing);
        // After a save with no new picture, the user_photo preference still matches the name in
        // the server profile.
        assertEquals(profile().get("user_photo"), Utility.getPreferences(app, "user_photo"));
    }

    @Test
    public void verifyEmailNowMailsALink() throws IOException {
        signIn("hal@example.org", ANN_PASSWORD);
        NewCreateProfile screen = show(new Intent(app, NewCreateProfile.class).putExtra("edit_profile", true));
        View verify = screen.findViewById(R.id.verify_email_now);
        // This account's email is not yet verified, so the edit screen offers the verify button.
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        waitUntil(() -> screen.findViewById(R.id.verify_email_text_layout).getVisibility() == View.VISIBLE);
        // The newest mail to the address must carry a verify-email link.
        assertTrue(latest("hal@example.org").contains("verify-email"));
    }

    @Test
    public void theAccountEmailChangesUnlessTheServerRefuses() {
        signIn("gus@example.org", ANN_PASSWORD);
        ChangeEmailActivity screen = show(new Intent(app, ChangeEmailActivity.class).putExtra("change_email", true).putExtra("email", "gus@example.org"));
        EditText email = screen.findViewById(R.id.user_email);
        // ANN's address already belongs to another account, so the server refuses it with the
        // toast awaited next.
        email.setText(ANN);
        screen.findViewById(R.id.save).performClick();
        waitUntil(() -> "Email is already in use".equals(ShadowToast.getTextOfLatestToast()));

        String address = "gus" + System.nanoTime() + "@example.net";
        email.setText(address);
        screen.findViewById(R.id.save).performClick();
        waitUntil(screen::isFinishing);
        // A free address is accepted, the screen closes and the logged-in user's email changes to
        // it.
        assertEquals(address, Utility.getLoggedInUserEmail());

        // Opened without the change_email extra and with the old address, saving a new address is
        // refused with a different toast.
        ChangeEmailActivity stale = show(new Intent(app, ChangeEmailActivity.class).putExtra("email", "gus@example.org"));
        ((EditText) stale.findViewById(R.id.user_email)).setText("gus" + System.nanoTime() + "@example.net");
        stale.findViewById(R.id.save).performClick();
        waitUntil(() -> "Email is already added with other user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theVerifyBannerOfTheCommentScreenVerifiesChangesAndCloses() throws IOException {
        signIn("hal@example.org", ANN_PASSWORD);
        CommentSystemActivity screen = show(new Intent(app, CommentSystemActivity.class)
                .putExtra("post_id", "6a0000000000000000000001").putExtra("fromNotification", true));
        View banner = screen.findViewById(R.id.verify_email_layout);
        ((EditText) screen.findViewById(R.id.comment_edittext)).setText("Lovely");
        // The post button is enabled only once there is comment text, so the test waits for it
        // before clicking.
        waitUntil(() -> screen.findViewById(R.id.post_btn).isEnabled());
        screen.findViewById(R.id.post_btn).performClick();
        // Posting a comment from this unverified account brings up the verify banner, which names
        // the account's email.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) banner.findViewById(R.id.text_with_email)).getText().toString().contains("hal@example.org"));

        banner.findViewById(R.id.verify_email_btn).performClick();
        waitUntil(() -> banner.findViewById(R.id.verify_email_text_layout).getVisibility() == View.VISIBLE);
        assertTrue(latest("hal@example.org").contains("verify-email"));
        banner.findViewById(R.id.change_email).performClick();
        Intent change = started();
        assertEquals(ChangeEmailActivity.class.getName(), resolve(change));
        // The change-email screen is opened with the account's current address as its email extra.
        assertEquals("hal@example.org", change.getStringExtra("email"));
        banner.findViewById(R.id.cross_icon).performClick();
        // The cross icon hides the banner again.
        waitUntil(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void aPhoneAccountAddsItsEmailByCode() {
        signInPhone("5550001111");
        EmailVarificationActivity screen = show(new Intent(app, EmailVarificationActivity.class));
        String address = "ivy" + System.nanoTime() + "@example.org";
        ((EditText) screen.findViewById(R.id.phone_number_email_edittext)).setText(address);
        screen.findViewById(R.id.verify_email).performClick();
        Intent code = started();
        // The code screen is opened in its verify_email mode rather than the sign-in mode.
        assertTrue(code.getBooleanExtra("verify_email", false));
        OtpWelcomeScreenTwo codeScreen = show(code);
        ((EditText) codeScreen.findViewById(R.id.edtext_otp)).setText(mailedCode(address));
        waitUntil(codeScreen::isFinishing);
        // In that mode the code screen ends with RESULT_OK and the new email and the first name
        // are saved to preferences.
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).getResultCode());
        assertEquals(address, Utility.getLoggedInUserEmail());
        assertEquals("Ivy", Utility.getPreferences(app, "first_name"));
        // Handing that result back closes the email screen too.
        shadowOf(screen).receiveResult(code, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePhoneAccountsEmailScreenLogsOut() {
        signInPhone("5550002222");
        EmailVarificationActivity screen = show(new Intent(app, EmailVarificationActivity.class));
        screen.findViewById(R.id.logout).performClick();
        assertEquals(IntroActivity.class.getName(), resolve(started()));
        // Logout stores the string "false" under IS_LOG_IN and signs the Meteor connection out.
        assertEquals("false", Utility.getPreferences(app, MeteorConstants.IS_LOG_IN));
        assertTrue(!MeteorSingleton.getInstance().isLoggedIn());
    }

    @Test
    public void aPhoneAccountThatLeavesHomeAtOnceIsNotAskedForItsEmail() {
        signInPhone("5550003333");
        // Home asks two seconds after the feed loads; leaving home before then opens nothing.
        ActivityController<MainTabs> home = Robolectric.buildActivity(MainTabs.class, new Intent(app, MainTabs.class)).setup();
        waitUntil(() -> home.get().isDataLoaded);
        home.pause().stop().destroy();
        // Idling 2500 ms passes that two-second delay; because home was destroyed first, no
        // activity is started.
        idle(2500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aForcedLogoutClearsTheUserAndOpensTheIntro() {
        Utility.addPreferences(app, MeteorConstants.IS_LOG_IN, "true");
        Utility.addPreferences(app, "is_profile_filled", "true");
        // Both login flags are set to "true" first, so the assertions show the FORCE_LOGOUT
        // broadcast resetting them to "false".
        app.sendBroadcast(new Intent(MeteorConstants.FORCE_LOGOUT));
        assertEquals(IntroActivity.class.getName(), resolve(started()));
        assertEquals("false", Utility.getPreferences(app, MeteorConstants.IS_LOG_IN));
        assertEquals("false", Utility.getPreferences(app, "is_profile_filled"));
    }

    @Test
    public void aNotificationPushIsShownAndOpensTheSplash() {
        TallavexFirebaseMessagingService service = Robolectric.buildService(TallavexFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("image_url", "https://images.example/post/p1.png");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("New looks", "Try them on")));
        // The notification is posted with id 0 and takes its title from the message's notification
        // part.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New looks", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Splash.class.getName(), resolve(shadowOf(shown.contentIntent).getSavedIntent()));
    }

    @Test
    public void aDataPushOpensItsPostThroughTheSplashAndCountsTheTap() {
        String admin = "adm" + System.nanoTime();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Liked");
        data.put("body", "Ann liked your look");
        // A data-only push: title and body are plain keys, while notificationData is a JSON string
        // with the type, the post id and the admin notification id.
        data.put("notificationData", "{\"type\":\"photoLike\",\"post_id\":\"6a0000000000000000000001\",\"admin_notification_id\":\"" + admin + "\"}");
        Robolectric.buildService(TallavexFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Liked", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Opening the notification's saved intent shows Splash, which starts the post's detail
        // screen with the same post id.
        show(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        Intent post = started();
        assertEquals(HashTagDetailActivity.class.getName(), resolve(post));
        assertEquals("6a0000000000000000000001", post.getStringExtra("post_id"));
        // The tap is counted on the server against this run's admin id; the call's answer is
        // compared as the string "2".
        assertEquals("2", call("countAdminPushNotificationClicked", admin));
    }

    @Test
    public void aDataPushInTheForegroundIsCachedForTheFeedAndANewTokenIsSentAgain() {
        // With IntroActivity in the foreground, the push is broadcast as SHOW_NOTIFICATION and
        // cached instead of shown.
        show(new Intent(app, IntroActivity.class));
        Map<String, String> data = new HashMap<>();
        data.put("title", "Party looks");
        Robolectric.buildService(TallavexFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.tallavex.SHOW_NOTIFICATION".equals(i.getAction())));
        assertEquals("Party looks", TallavexFirebaseMessagingService.getCachePush().getStringExtra("title"));
        // The cached push is deleted so no later test finds it.
        TallavexFirebaseMessagingService.deleteCachedPush();

        Utility.addPreferences(app, "is_token_sent", "true");
        Robolectric.buildService(TallavexFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // A token refresh resets is_token_sent to "false", so the new token is sent again.
        assertEquals("false", Utility.getPreferences(app, "is_token_sent"));
    }

    @Test
    public void anInstallReferrerToAPostOpensItAfterTheStart() {
        signIn(ANN, ANN_PASSWORD);
        try {
            // The referrer is a link to a post; the receiver starts Splash with
            // FLAG_ACTIVITY_NEW_TASK, as it is started from outside an activity.
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "https://dl.shop.example/post/6a0000000000000000000001"));
            Intent splash = started();
            assertEquals(Splash.class.getName(), resolve(splash));
            assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            show(splash);
            // Splash opens the next screen, and that screen then starts the referred post's detail
            // screen.
            show(started());
            Intent post = started();
            assertEquals(HashTagDetailActivity.class.getName(), resolve(post));
            assertEquals("6a0000000000000000000001", post.getStringExtra("post_id"));
            // Once the post is opened, the referrer string is cleared so it is not opened again.
            assertNull(BloggerDataController.getInstance().getReferrerString());
        } finally {
            // Reset even when an assertion fails, so a left-over referrer cannot open a post in a
            // later test.
            BloggerDataController.getInstance().setReferrerString(null);
        }
    }

    @Test
    public void theModuleAndProfileReceiversDoTheirPart() {
        // The module receiver starts the hashtag search with the keyword it was sent.
        app.sendBroadcast(new Intent(app, ReceiverTostartHashtagSearchActivityFromModule.class).putExtra("keyword", "bridal"));
        Intent search = started();
        assertEquals(HashTagSearchActivity.class.getName(), resolve(search));
        assertEquals("bridal", search.getStringExtra("keyword"));

        app.sendBroadcast(new Intent("navigateToProfile"));
        idle(100);
        // The navigateToProfile broadcast sets MainTabs' static field to 4; the test puts it back
        // to 0 because the field outlives the test.
        assertEquals(4, MainTabs.redirectFromEditProifle);
        MainTabs.redirectFromEditProifle = 0;
    }

    @Test
    public void theNetworkComingBackReconnectsAndThePostedSignalClosesThePhotoPicker() {
        // A new Meteor instance, so the connectivity broadcast is what brings up the connection
        // awaited next.
        MeteorSingleton.createInstance(app, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitUntil(() -> MeteorSingleton.getInstance().isConnected());

        PhotoGridActivity picker = show(new Intent(app, PhotoGridActivity.class));
        // A local broadcast with the action "sd" makes the photo picker finish.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("sd"));
        waitUntil(picker::isFinishing);
    }

    // ---- helpers

    /** IntroActivity's Facebook choice with the stand-in account of this profile; the intent of the screen it opens. */
    private Intent facebookSignIn(String profile, Class<?> next) {
        // The Facebook profile JSON is passed through a system property and cleared in the finally
        // block, so no later sign-in sees it.
        System.setProperty("facebook.profile", profile);
        try {
            IntroActivity intro = show(new Intent(app, IntroActivity.class));
            // The click waits until Meteor is connected, since the sign-in needs the server.
            waitUntil(() -> MeteorSingleton.getInstance().isConnected());
            intro.findViewById(R.id.facebook_sign_in).performClick();
            Intent intent = started();
            assertEquals(next.getName(), resolve(intent));
            return intent;
        } finally {
            System.clearProperty("facebook.profile");
        }
    }

    /** Signs a phone account in as the code screen would: the texted code, then loginWithEmail. */
    private void signInPhone(String number) {
        connect();
        // A phone login with an empty password must answer "101" before a code can be taken for
        // the number.
        assertEquals("101", await(l -> MeteorSingleton.getInstance().login(number, "", l)));
        String code = mailedCode(number);
        // The code goes back through loginWithEmail with the "phone" type and the device id; the
        // answer is not checked here.
        await(l -> MeteorSingleton.getInstance().loginWithEmail("phone", number, code, Utility.getDeviceId(app), l));
        // The user details are saved only after the login calls have finished.
        Utility.saveUserDetails(app);
    }

    /** A new signed-in email account whose profile holds this first name. */
    private void newAccount(String firstName) {
        connect();
        String address = firstName + System.nanoTime() + "@example.org";
        // The calls must come in this order: loginWithBox answers "101" and sends a code,
        // loginWithEmail with that code answers "110", then loginWithPassword sets the password
        // with the same code.
        assertEquals("101", await(l -> MeteorSingleton.getInstance().loginWithBox("email", address, "", l)));
        String code = mailedCode(address);
        assertEquals("110", await(l -> MeteorSingleton.getInstance().loginWithEmail("email", address, code, "", l)));
        await(l -> MeteorSingleton.getInstance().loginWithPassword("email", address, "secret12", code, "", l));
        // The first name is written last, as a JSON string passed to updateUsers.
        await(l -> MeteorSingleton.getInstance().call("updateUsers", new Object[]{"{\"first_name\":\"" + firstName + "\"}"}, l));
    }

    /** The signed-in user's profile as the app's database holds it. */
    private static Map<?, ?> profile() {
        // The profile field of the logged-in user, read from the app's Meteor database and cast to
        // a map.
        return (Map<?, ?>) MeteorSingleton.getInstance().getLoggedInUser().getField("profile");
    }
}
