/*
 * Hosts the square camera screen. On each resume it checks the camera permission and either puts a
 * fresh CameraFragment into the container or shows an allow button. Tapping that button requests
 * the permission with request code 1, and a grant hides the button and loads the fragment. The
 * finish button or a local broadcast with action "sd" closes the activity. A result for request
 * code 500 with RESULT_OK closes it too.
 */
package com.tallavex.virtualmakeovertool.squarecamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.recivers.CloseThisActivityReciver;
import com.tallavex.virtualmakeovertool.ui.activities.BaseActivity;
import com.tallavex.virtualmakeovertool.utils.L;

public class CameraActivity extends BaseActivity {

    public static final String TAG = CameraActivity.class.getSimpleName();

    FrameLayout fragmentContainer;

    public static boolean enabled = true;


    ImageView allowCameraButton;

    ImageView finishButton;

    private CloseThisActivityReciver closeReceiver;

    public CameraActivity() {
    }

    /**
     * Replaces whatever is in the container with a new CameraFragment under CameraFragment.TAG, so
     * repeated calls on each resume swap in a fresh fragment rather than stacking them; a failing
     * transaction, such as one committed after state is saved, is only logged.
     */
    public void showCameraFragment(){

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, CameraFragment.newInstance(), CameraFragment.TAG);
            fragmentTransaction.commit();
        } catch (Exception e) {
            L.d(e+" occured");
        }

    }

    /**
     * Returns true when the camera permission is granted or the device is below API 23. When the
     * permission is denied and a rationale should be shown, it also reveals the allow button;
     * otherwise it returns false and leaves visibility to the caller.
     */
    public boolean hasCameraPermission() {
        boolean isPermissionAllowed = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Permission accepted don't prompt
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                isPermissionAllowed = true;

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA)) {


                allowCameraButton.setVisibility(View.VISIBLE);

            }


        } else {
            // This is Android version is less than 23 , no need of checking permissions
            isPermissionAllowed = true;
        }

        return isPermissionAllowed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 500 with a successful result closes the camera screen; any other result is
        // ignored.
        if (requestCode == 500
                && resultCode == RESULT_OK) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {

        // With exactly one back stack entry the press does nothing; otherwise the camera fragment
        // is removed before the activity finishes.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count != 1) {
            Fragment fr = getSupportFragmentManager().findFragmentByTag(CameraFragment.TAG);
            if (fr != null) {
                getSupportFragmentManager().beginTransaction().remove(fr).commit();
            }
            finish();
            super.onBackPressed();
            finish();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the full screen camera
        // theme is in force when the layout is inflated.
        setTheme(R.style.squarecamera__CameraFullScreenTheme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Lets the window draw into the status and navigation bar areas on API 19 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 1 is full brightness for this window only, overriding the system setting
        // while the screen is shown.
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.squarecamera__activity_camera);
        closeReceiver = new CloseThisActivityReciver(CameraActivity.this);
        // Registered with the local broadcast manager, so only "sd" broadcasts sent inside this
        // app close the activity; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, CloseThisActivityReciver.getFilter());
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        allowCameraButton = (ImageView) findViewById(R.id.allowcamera_btn);
        allowCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 here must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                        CameraActivity.this,
                        new String[]
                                {Manifest.permission.CAMERA}, 1
                );

            }
        });
        finishButton = (ImageView) findViewById(R.id.finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array means the request was interrupted, so nothing changes;
                // only a grant hides the button and loads the preview.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    allowCameraButton.setVisibility(View.GONE);
                    showCameraFragment();
                }
                return;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("onResume");
        // Runs on every resume, including the return from the permission dialog, so a permission
        // granted elsewhere is picked up here.
        if (hasCameraPermission()) {
            showCameraFragment();
            allowCameraButton.setVisibility(View.GONE);
        } else {
            allowCameraButton.setVisibility(View.VISIBLE);
            // Without the permission, the container shows a static drawable in place of the
            // preview.
            fragmentContainer.setBackground(getResources().getDrawable(R.drawable.screen));
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after unregistering keeps a repeated teardown from unregistering
        // twice.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean overridePendingTransition() {
        return false;
    }


}
