package com.tallavex;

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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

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
        if (!MeteorSingleton.hasInstance()) {
            MeteorSingleton.createInstance(app, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
        }
        MeteorSingleton.getInstance().connect();
        waitUntil(() -> MeteorSingleton.getInstance().isConnected());
        String[] answer = new String[1];
        MeteorSingleton.getInstance().loginWithPassword("email", email, password, "", Utility.getDeviceId(app), new ResultListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "";
            }

            @Override
            public void onError(String code, String reason, String details) {
                answer[0] = code + " " + reason;
            }
        });
        waitUntil(() -> answer[0] != null);
        if (!answer[0].isEmpty()) fail(answer[0]);
        waitUntil(() -> MeteorSingleton.getInstance().getLoggedInUser() != null);
        Utility.saveUserDetails(app);
    }
}
