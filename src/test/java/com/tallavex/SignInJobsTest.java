/*
 * Drives the sign-in screens end to end under Robolectric: each test opens an activity with show,
 * types into its views and clicks, then takes the next started intent and checks its target class
 * and extras. Many tests first call connect and then reach the Meteor backend through
 * MeteorSingleton, reading what was mailed through mailedCode and Outbox. Addresses built with
 * System.nanoTime keep each run's accounts new. Preferences such as is_profile_filled are written
 * and read through Utility, and the answers of loginWithBox and loginWithEmail are compared by
 * value.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallavex.consumer.Adapter.filters.DomainFilter;
import com.tallavex.consumer.Setting.PrivacyPolicy;
import com.tallavex.consumer.Utils.EmailValidatorService;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.consumer.login.OtpWelcomeScreenTwo;
import com.tallavex.consumer.main.Splash;
import com.tallavex.consumer.ui.activities.AskName;
import com.tallavex.consumer.ui.activities.CreateNewPasswordActivity;
import com.tallavex.consumer.ui.activities.EnterPasswordActivity;
import com.tallavex.consumer.ui.activities.ForgotPassword;
import com.tallavex.consumer.ui.activities.RegisterEmailActivity;
import com.tallavex.virtualmakeovertool.ui.activities.ForceUpdateActivity;
import com.tallavex.virtualmakeovertool.utils.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;

/** The app's start and the email sign-in screens, against the backend stand-in. */
public class SignInJobsTest extends AppTest {

    /**
     * The Robolectric application, used both to build the intents and to write and read the
     * preferences checked here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartRoutesASignedInUserByTheirProfile() {
        // Both preferences set to true send Splash to MainTabs, and the look_type extra given to
        // Splash must be carried over unchanged.
        Utility.addPreferences(app, MeteorConstants.IS_LOG_IN, "true");
        Utility.addPreferences(app, "is_profile_filled", "true");
        show(new Intent(app, Splash.class).putExtra("look_type", "party"));
        Intent next = started();
        assertEquals(MainTabs.class.getName(), resolve(next));
        assertEquals("party", next.getStringExtra("look_type"));

        // Flipping only is_profile_filled to false, with IS_LOG_IN still true, must send Splash to
        // AskName instead; by then Splash is also expected to have initialised the ImageLoader
        // singleton.
        Utility.addPreferences(app, "is_profile_filled", "false");
        show(new Intent(app, Splash.class));
        assertEquals(AskName.class.getName(), resolve(started()));
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void aNewerVersionInRemoteConfigForcesTheUpdate() {
        // Set before app.onCreate, which the test expects to start ForceUpdateActivity with this
        // value in place; the finally block clears it so tests run later in the same JVM start
        // without it.
        System.setProperty("firebase.remoteconfig.force_update_android_to", "27");
        try {
            app.onCreate();
            Intent update = started();
            assertEquals(ForceUpdateActivity.class.getName(), resolve(update));
            ForceUpdateActivity screen = show(update);
            // The update button must start an intent whose data string is the GOOGLE_PLAY prefix
            // followed by the package name com.tallavex.
            screen.findViewById(R.id.update).performClick();
            assertEquals(MeteorConstants.GOOGLE_PLAY + "com.tallavex", started().getDataString());
        } finally {
            System.clearProperty("firebase.remoteconfig.force_update_android_to");
        }
    }

    @Test
    public void theIntroScreenConnectsAndOffersEmailSignIn() {
        IntroActivity intro = show(new Intent(app, IntroActivity.class).putExtra("look_type", "party"));
        // Waits for the Meteor connection before clicking email sign-in, which must start
        // RegisterEmailActivity with the look_type extra passed along.
        waitUntil(() -> MeteorSingleton.getInstance().isConnected());
        intro.findViewById(R.id.email_sign_in).performClick();
        Intent email = started();
        assertEquals(RegisterEmailActivity.class.getName(), resolve(email));
        assertEquals("party", email.getStringExtra("look_type"));
        // Handing a RESULT_OK for that intent back to the intro must make the intro finish.
        shadowOf(intro).receiveResult(email, Activity.RESULT_OK, null);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aNewAddressGetsAMailedCode() throws IOException {
        connect();
        // The nanoTime suffix gives each run an address the backend has not seen, so next takes
        // the new-address path to the code screen rather than a password screen.
        String address = "nora" + System.nanoTime() + "@example.org";
        RegisterEmailActivity screen = show(new Intent(app, RegisterEmailActivity.class));
        // With a connection in place, the no-internet image must stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.no_internet_image_list).getVisibility());
        ((EditText) screen.findViewById(R.id.autocomplete_text_view)).setText(address);
        screen.findViewById(R.id.next).performClick();
        Intent otp = started();
        assertEquals(OtpWelcomeScreenTwo.class.getName(), resolve(otp));
        assertEquals(address, otp.getStringExtra("email"));
        // The code extra must be 101, and a mail to the address must exist; the mailed code's
        // value is not checked here.
        assertEquals("101", otp.getStringExtra("code"));
        assertNotNull(mailedCode(address));
    }

    @Test
    public void anAccountGoesOnToItsPasswordAndAnUnknownMailDomainIsRefused() {
        connect();
        RegisterEmailActivity screen = show(new Intent(app, RegisterEmailActivity.class));
        EditText input = screen.findViewById(R.id.autocomplete_text_view);
        input.setText("bob@gm");
        // After bob@gm is typed, waits until DomainFilter holds a non-empty domain list, so the
        // suggestions that follow are filtered from loaded data.
        waitUntil(() -> DomainFilter.getInstance().getDataSet() != null && !DomainFilter.getInstance().getDataSet().isEmpty());
        input.setText("bob@gma");
        RecyclerView suggestions = screen.findViewById(R.id.email_suggestions_list);
        // bob@gma must narrow the list to exactly one suggestion, and that row must be laid out as
        // a child so its view can be held below.
        waitUntil(() -> suggestions.getAdapter().getItemCount() == 1 && suggestions.getChildCount() == 1);
        // a tap on a suggestion that the next letter has just filtered away
        View gone = suggestions.getChildAt(0).findViewById(R.id.email_suggestion);
        input.setText("bob@zq");
        waitUntil(() -> suggestions.getAdapter().getItemCount() == 0);
        // The held row belongs to a suggestion that bob@zq filtered away, leaving zero items, so
        // clicking it must leave the typed text unchanged rather than filling in a domain.
        gone.performClick();
        assertEquals("bob@zq", input.getText().toString());

        // The test expects ANN to belong to an existing account, so next leads to
        // EnterPasswordActivity with the account's name Ann as an extra.
        input.setText(ANN);
        screen.findViewById(R.id.next).performClick();
        Intent password = started();
        assertEquals(EnterPasswordActivity.class.getName(), resolve(password));
        assertEquals("Ann", password.getStringExtra("name"));

        input.setText("bob@example.com");
        screen.findViewById(R.id.next).performClick();
        Intent create = started();
        assertEquals(CreateNewPasswordActivity.class.getName(), resolve(create));
        assertEquals("112", create.getStringExtra("code"));

        // An address at unknown.test starts no screen; the test waits for the not_exist view to
        // become visible instead.
        input.setText("nobody@unknown.test");
        screen.findViewById(R.id.next).performClick();
        waitUntil(() -> screen.findViewById(R.id.not_exist).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMailCheckTellsAMissingMailServerFromAnUnknownHost() {
        // Each answer is appended as it arrives, and every verify call waits for its answer before
        // the next starts, so list positions match call order.
        List<String> results = new ArrayList<>();
        EmailValidatorService.Callback callback = new EmailValidatorService.Callback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(String message) {
                results.add(message);
            }
        };
        // Each call passes an empty suggestion list, so the four answers differ by domain only:
        // example.net is ok, nomail.test gets a missing-mail-server message naming the domain,
        // unknown.test gets the unknown-host message.
        EmailValidatorService.verify("someone@example.net", new ArrayList<>(), callback);
        waitUntil(() -> results.size() == 1);
        EmailValidatorService.verify("someone@nomail.test", new ArrayList<>(), callback);
        waitUntil(() -> results.size() == 2);
        EmailValidatorService.verify("someone@unknown.test", new ArrayList<>(), callback);
        waitUntil(() -> results.size() == 3);
        // a domain with a mail server but no address of its own
        EmailValidatorService.verify("someone@mxonly.test", new ArrayList<>(), callback);
        waitUntil(() -> results.size() == 4);
        assertEquals(List.of("ok", "No Mail Server Found on nomail.test", "Unknown Host. Please Try Another Email.", "ok"), results);
    }

    @Test
    public void theMailedCodeLeadsToCreatingAPassword() throws IOException {
        connect();
        String address = "olga" + System.nanoTime() + "@example.org";
        // Asks the backend to mail a code to the new address before the code screen opens, so
        // there is a mailed code to read back.
        await(l -> MeteorSingleton.getInstance().loginWithBox("email", address, "", l));
        // Opened by its action string rather than its class, so the screen is found through its
        // intent filter.
        OtpWelcomeScreenTwo screen = show(new Intent("com.tallavex.consumer.login.OtpWelcomeScreenTwo")
                .putExtra("email", address).putExtra("code", "101"));
        EditText code = screen.findViewById(R.id.edtext_otp);
        String right = mailedCode(address);
        // Picks a code sure to be wrong, 0000 unless the mailed one is 0000 and then 1111; typing
        // it must show a message starting with Invalid code.
        code.setText(right.equals("0000") ? "1111" : "0000");
        waitUntil(() -> ((TextView) screen.findViewById(R.id.try_again_text)).getText().toString().startsWith("Invalid code"));

        // Typing the right code must move on without a button press, passing it on as otp and
        // keeping the code extra 101.
        code.setText(right);
        Intent create = started();
        assertEquals(CreateNewPasswordActivity.class.getName(), resolve(create));
        assertEquals(right, create.getStringExtra("otp"));
        assertEquals("101", create.getStringExtra("code"));
    }

    @Test
    public void theCodeCanBeSentAgainAfterThirtySeconds() throws IOException {
        connect();
        String address = "pia" + System.nanoTime() + "@example.org";
        await(l -> MeteorSingleton.getInstance().loginWithBox("email", address, "", l));
        // The latest mail before any resend, kept to tell whether a later click mailed another.
        String first = standin.Outbox.latest(address);
        OtpWelcomeScreenTwo screen = show(new Intent("com.tallavex.consumer.login.OtpWelcomeScreenTwo")
                .putExtra("email", address).putExtra("code", "101"));
        TextView timer = screen.findViewById(R.id.timer);
        // A click within the first thirty seconds must mail nothing, so the latest mail stays the
        // first one.
        timer.performClick();
        assertEquals(first, standin.Outbox.latest(address));
        // After 30000 ms the timer must read RESEND CODE, and a click then must produce a mail
        // that differs from the first.
        idle(30000);
        assertEquals("RESEND CODE", timer.getText().toString());
        timer.performClick();
        waitUntil(() -> !first.equals(latest(address)));
    }

    @Test
    public void aNewPasswordSignsInAndAsksForTheName() throws IOException {
        connect();
        String address = "quin" + System.nanoTime() + "@example.org";
        // checkedCode leaves the address with a code the backend has already accepted.
        String otp = checkedCode(address);
        // Same address but otp 000000: the test expects a Code not verified toast and the spinner
        // hidden again afterwards.
        CreateNewPasswordActivity refused = show(new Intent(app, CreateNewPasswordActivity.class)
                .putExtra("email", address).putExtra("otp", "000000").putExtra("code", "101"));
        ((EditText) refused.findViewById(R.id.et_newPassword)).setText("password1");
        ((EditText) refused.findViewById(R.id.et_confirmPassword)).setText("password1");
        refused.findViewById(R.id.btn_create_password).performClick();
        waitUntil(() -> "Code not verified".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, refused.findViewById(R.id.spinner).getVisibility());

        CreateNewPasswordActivity screen = show(new Intent(app, CreateNewPasswordActivity.class)
                .putExtra("email", address).putExtra("otp", otp).putExtra("code", "101"));
        ((EditText) screen.findViewById(R.id.et_newPassword)).setText("pass word1");
        ((EditText) screen.findViewById(R.id.et_confirmPassword)).setText("password1");
        screen.findViewById(R.id.btn_create_password).performClick();
        assertEquals(AskName.class.getName(), resolve(started()));
        assertEquals("false", Utility.getPreferences(app, "is_profile_filled"));
        // Drops the current Meteor instance so signIn starts on a new one rather than on the
        // session the create step left signed in.
        MeteorSingleton.destroyInstance();
        signIn(address, "password1");
    }

    @Test
    public void aPasswordNeedsSixToFourteenMatchingCharactersAndTheTermsAreLinked() {
        CreateNewPasswordActivity screen = show(new Intent(app, CreateNewPasswordActivity.class)
                .putExtra("email", "rae@example.org").putExtra("code", "112"));
        EditText password = screen.findViewById(R.id.et_newPassword), confirm = screen.findViewById(R.id.et_confirmPassword);
        View next = screen.findViewById(R.id.btn_create_password);
        // Five characters in both fields leave next disabled; six in the password but five in the
        // confirm still do, since they differ; six in both enable it; fifteen in both disable it
        // again.
        password.setText("abcde");
        confirm.setText("abcde");
        assertEquals(false, next.isEnabled());
        password.setText("abcdef");
        assertEquals(false, next.isEnabled());
        confirm.setText("abcdef");
        assertEquals(true, next.isEnabled());
        password.setText("abcdefghijklmno");
        confirm.setText("abcdefghijklmno");
        assertEquals(false, next.isEnabled());

        TextView terms = screen.findViewById(R.id.privacy_and_policy);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        PrivacyPolicy policy = show(started());
        assertEquals(app.getString(R.string.signin_terms_and_conditions), ((TextView) policy.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theRightPasswordSignsInAndAWrongOneIsRefused() {
        connect();
        EnterPasswordActivity screen = show(new Intent(app, EnterPasswordActivity.class).putExtra("email", ANN).putExtra("name", "Ann"));
        // A wrong password must set text1 to the incorrect-password message; the right one must
        // start MainTabs and leave is_profile_filled as true.
        EditText password = screen.findViewById(R.id.password);
        password.setText("wrong123");
        screen.findViewById(R.id.done_button).performClick();
        TextView message = screen.findViewById(R.id.text1);
        waitUntil(() -> message.getText().toString().equals("Incorrect password. Please try again."));

        password.setText(ANN_PASSWORD);
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(MainTabs.class.getName(), resolve(started()));
        assertEquals("true", Utility.getPreferences(app, "is_profile_filled"));
    }

    @Test
    public void aForgottenPasswordMailsAResetLinkOnceConnectedToKnownAccountsOnly() throws IOException {
        // The instance is created here without waiting for its connection, so the first click
        // below may find none.
        MeteorSingleton.createInstance(app, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
        ForgotPassword screen = show(new Intent(app, ForgotPassword.class).putExtra("email", ANN));
        TextView confirm = screen.findViewById(R.id.confirm);
        confirm.performClick();
        // The test expects that click to leave confirm enabled, so it can be pressed again once
        // the connection is up.
        assertTrue(confirm.isEnabled());
        waitUntil(() -> MeteorSingleton.getInstance().isConnected());
        confirm.performClick();
        waitUntil(() -> confirm.getText().toString().equals("Email sent!"));
        // The mail sent to ANN must carry a reset-password link.
        assertTrue(standin.Outbox.latest(ANN).contains("reset-password"));

        ((EditText) screen.findViewById(R.id.password)).setText("nobody@example.org");
        // An address with no account, typed into the password field, must end with text4 starting
        // with No account found.
        confirm.performClick();
        TextView text = screen.findViewById(R.id.text4);
        waitUntil(() -> text.getText().toString().startsWith("No account found"));
    }

    @Test
    public void theNameFillsTheProfile() throws IOException {
        connect();
        String address = "sam" + System.nanoTime() + "@example.org";
        String otp = checkedCode(address);
        // Creates the account with password secret12 and the checked code and signs in, so AskName
        // has a logged-in user whose profile it fills.
        await(l -> MeteorSingleton.getInstance().loginWithPassword("email", address, "secret12", otp, "", l));
        AskName screen = show(new Intent(app, AskName.class).putExtra("look_type", "party"));
        EditText firstName = screen.findViewById(R.id.first_name);
        // Typing S and then only spaces must leave next disabled, so a blank name counts as empty.
        firstName.setText("S");
        firstName.setText("   ");
        assertFalse(screen.findViewById(R.id.next).isEnabled());
        // Enter on the last name while the first name is blank must neither show the spinner nor
        // start any activity.
        screen.findViewById(R.id.last_name).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.GONE, screen.findViewById(R.id.spinner).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        firstName.setText("Sam");
        ((EditText) screen.findViewById(R.id.last_name)).setText("Cole");
        // With Sam and Cole filled in, next must start MainTabs keeping look_type, set
        // is_profile_filled to true and store first_name in the user's profile field.
        screen.findViewById(R.id.next).performClick();
        Intent main = started();
        assertEquals(MainTabs.class.getName(), resolve(main));
        assertEquals("party", main.getStringExtra("look_type"));
        assertEquals("true", Utility.getPreferences(app, "is_profile_filled"));
        assertEquals("Sam", ((HashMap<?, ?>) MeteorSingleton.getInstance().getLoggedInUser().getField("profile")).get("first_name"));
    }

    // ---- helpers

    /** A code mailed to a new address and found right by the server, as the code screen leaves it. */
    private static String checkedCode(String address) {
        // Each step runs through await and its answer is compared with the expected string, 101
        // for the box login and 110 for the email login with the mailed code, so the helper fails
        // at once if the backend answers otherwise.
        assertEquals("101", await(l -> MeteorSingleton.getInstance().loginWithBox("email", address, "", l)));
        String code = mailedCode(address);
        assertEquals("110", await(l -> MeteorSingleton.getInstance().loginWithEmail("email", address, code, "", l)));
        return code;
    }
}
