package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.virtualmakeovertool.utils.Utility;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

/**
 * The app as it runs in its host: the backend stand-in on this machine (stubs/standin), the
 * application that Robolectric makes from the manifest, and the screens the app starts, followed
 * one by one. Every test draws real pixels (native graphics), so all share one Robolectric sandbox,
 * and with it the one running stand-in and its store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /** A seeded account with a password and a filled profile. */
    protected static final String ANN = "ann@example.com", ANN_PASSWORD = "secret12";
    /** The email of each account user() made, by id. */
    private static final Map<String, String> EMAILS = new HashMap<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        standin.Backend.start();
    }

    @After
    public void forgetConnection() throws ReflectiveOperationException {
        if (MeteorSingleton.hasInstance()) MeteorSingleton.destroyInstance();
        // FileProvider keeps the folders it shares in a static cache, but each test has folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper (its clock moving on as time passes) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time of its clock. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and shows the activity for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A show(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        try {
            Class<A> type = (Class<A>) Class.forName(component.getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one starts next (waiting for it), created and shown. */
    protected static <A extends Activity> A next(Activity from) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return show(intent[0]);
    }

    /** Storage as a device has it: granted, with public folders such as Pictures inside external storage. */
    protected static File deviceStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        return Environment.getExternalStorageDirectory();
    }

    /** Signs in as the sign-in screens do: a connection, loginWithPassword, the user's details kept. */
    protected static void signIn(String email, String password) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        connect();
        String answer = await(l -> MeteorSingleton.getInstance().loginWithPassword("email", email, password, "", Utility.getDeviceId(app), l));
        if (!answer.equals("ok")) fail(answer);
        waitUntil(() -> MeteorSingleton.getInstance().getLoggedInUser() != null);
        Utility.saveUserDetails(app);
    }

    /** A connected client, as the intro screen leaves it for the sign-in screens. */
    protected static void connect() {
        if (!MeteorSingleton.hasInstance()) {
            MeteorSingleton.createInstance(RuntimeEnvironment.getApplication(), MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
        }
        MeteorSingleton.getInstance().connect();
        waitUntil(() -> MeteorSingleton.getInstance().isConnected());
    }

    /** A new account, signed up by email code as the sign-in screens do, with a profile; answers its id. */
    protected static String user(String firstName) {
        String email = firstName.toLowerCase() + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        signOut();
        connect();
        String device = Utility.getDeviceId(RuntimeEnvironment.getApplication());
        assertEquals("101", await(l -> MeteorSingleton.getInstance().loginWithPassword("email", email, "", "", device, l)));
        String code = mailedCode(email);
        assertNotNull(code);
        assertEquals("110", await(l -> MeteorSingleton.getInstance().loginWithEmail("email", email, code, device, l)));
        assertEquals("ok", await(l -> MeteorSingleton.getInstance().loginWithPassword("email", email, ANN_PASSWORD, code, device, l)));
        call("updateUsers", "{\"first_name\":\"" + firstName + "\",\"last_name\":\"Note\",\"user_photo\":\"" + firstName.toLowerCase() + ".png\"}");
        waitUntil(() -> MeteorSingleton.getInstance().getLoggedInUser() != null && MeteorSingleton.getInstance().getLoggedInUser().getField("profile") != null);
        Utility.saveUserDetails(RuntimeEnvironment.getApplication());
        EMAILS.put(MeteorSingleton.getInstance().getUserId(), email);
        return MeteorSingleton.getInstance().getUserId();
    }

    /** Signs in again as a user that user() made. */
    protected static void signInAgain(String userId) {
        signOut();
        signIn(EMAILS.get(userId), ANN_PASSWORD);
    }

    protected static void signOut() {
        if (!MeteorSingleton.hasInstance()) return;
        if (MeteorSingleton.getInstance().isLoggedIn()) await(l -> MeteorSingleton.getInstance().logout(l));
        MeteorSingleton.destroyInstance();
    }

    /** Runs a server call and waits for its answer: "ok" or the error code. */
    protected static String await(Consumer<ResultListener> call) {
        String[] answer = new String[1];
        call.accept(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "ok";
            }

            @Override
            public void onError(String error, String reason, String details) {
                answer[0] = error;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Calls a server method as the screens do and waits for its answer: the result's JSON text. */
    protected static String call(String method, Object... params) {
        String[] answer = new String[2];
        MeteorSingleton.getInstance().call(method, params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(String error, String reason, String details) {
                answer[1] = error + " " + reason;
            }
        });
        waitUntil(() -> answer[0] != null || answer[1] != null);
        assertEquals(null, answer[1]);
        return answer[0];
    }

    /** Another user's document as the app holds it once it has subscribed to their profile. */
    protected static Document userDoc(String userId) {
        boolean[] ready = new boolean[1];
        MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{"{\"userId\":\"" + userId + "\",\"limit\":0}"}, new SubscribeListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onError(String error, String reason, String details) {
                throw new AssertionError(error + " " + reason);
            }
        });
        waitUntil(() -> ready[0]);
        return MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + userId);
    }

    /** The next screen started (by any screen), waited for. */
    protected static Intent started() {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The class of the screen an (explicit or implicit) intent opens. */
    protected static String resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** The view in the tree that passes the test. */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The last mail sent to the address, as the stand-in's outbox holds it. */
    protected static String latest(String address) {
        try {
            return standin.Outbox.latest(address);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last one-time code mailed to the address. */
    protected static String mailedCode(String address) {
        Matcher m = Pattern.compile("code is (\\d{4})").matcher(String.valueOf(latest(address)));
        return m.find() ? m.group(1) : null;
    }
}
