package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.consumer.main.Splash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host as a tap on its icon does: the launcher intent of the package, the
 * screen it reaches, and a picture of that screen in target/app-start.png.
 * Run alone: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void tapOnTheIconReachesTheIntroScreen() throws IOException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.tallavex");
        Activity splash = show(launch);
        assertTrue(splash instanceof Splash);
        Activity intro = next(splash);
        assertEquals(IntroActivity.class, intro.getClass());
        save(intro, new File("target/app-start.png"));
    }

    static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        idle(500);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
