/*
 * Shows a live camera preview with an adjustable beauty filter, and hands each captured picture to
 * CapturedBitmapCallback for saving and navigation. onCreateView builds the filter by the name
 * "BeautifyFilter", attaches it and the GPUImageView to gpuImageCamera, and registers
 * gpuImageCamera with the shared instance returned by GPUImage.a(). After that, the buttons and
 * the seek bar act on the same camera and filter objects. saveBitmap and directToPostScreen are
 * package-private so that the callback can write the bitmap to the cache "temp" file and choose
 * the next screen. The pause, resume and destroy callbacks pass lifecycle events on to the camera
 * and the shared GPUImage instance.
 */
package com.tallavex.virtualmakeovertool.squarecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.squarecamera.filter.BeautyFilterHelper;
import com.tallavex.virtualmakeovertool.ui.base.BaseFragment;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.jin.gpuimage.GPUImage;
import com.jin.gpuimage.GPUImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Set only when the launching intent carries a true "sendDirectToPostScreen" extra;
     * CapturedBitmapCallback reads it to choose which screen opens after a capture.
     */
    boolean directToPostScreen;

    /**
     * Created once in onCreateView; the capture call receives this same instance, and
     * onProgressChanged changes its level.
     */
    private com.jin.gpuimage.a filter;

    /**
     * Stays null until onCreateView runs, so the lifecycle and seek-bar handlers check it before
     * use.
     */
    private com.jin.gpuimage.d gpuImageCamera;

    private TextView percentageText;

    public CameraFragment() {

    }

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }


    /**
     * Every capture writes to the same "temp" file and deletes any earlier file first, so only the
     * latest picture is kept. Returns false only when an IOException occurs, after logging it; the
     * callback rebuilds the same path to pass it on.
     */
    boolean saveBitmap(Bitmap bitmap) {
        try {
            File file = new File(getActivity().getExternalCacheDir(), "temp");
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fos.close();
            }
        } catch (IOException e) {
            L.wtf(e);
            return false;
        }
        return true;
    }

    /**
     * The result is the real display height minus the usable height; for example, a real height of
     * 1920 and a usable height of 1794 give 126 pixels.
     */
    private int getNavigationBarHeight() {
        Point point1 = new Point();
        Point point2 = new Point();
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        display.getRealSize(point1);
        display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(point2);
        return point1.y - point2.y;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_camera:
                if (gpuImageCamera != null)
                    gpuImageCamera.f();
                break;
            case R.id.finish:
                getActivity().finish();
                break;
            case R.id.info_btn:
                startActivity(new Intent(getContext(), CameraTutorialActivity.class));
                break;
            case R.id.capture_image_button:
                // The fragment goes to the callback so that it can call saveBitmap and read
                // directToPostScreen.
                gpuImageCamera.a(filter, new CapturedBitmapCallback(this));
                break;
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera_full, container, false);

        // The info button is hidden when the capture goes straight to the post screen.
        if (getActivity().getIntent().hasExtra("sendDirectToPostScreen") && getActivity().getIntent().getBooleanExtra("sendDirectToPostScreen", false)) {
            directToPostScreen = true;
            rootView.findViewById(R.id.info_btn).setVisibility(View.GONE);
        }

        int nav_bar_height = getNavigationBarHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.camera_tools_view).getLayoutParams();
        // Lifts the camera tools above the navigation bar by the height measured above.
        layoutParams.bottomMargin = nav_bar_height;

        rootView.findViewById(R.id.change_camera).setOnClickListener(this);
        rootView.findViewById(R.id.info_btn).setOnClickListener(this);
        rootView.findViewById(R.id.capture_image_button).setOnClickListener(this);
        rootView.findViewById(R.id.finish).setOnClickListener(this);

        percentageText = (TextView) rootView.findViewById(R.id.precentage);
        SeekBar beautySeekbar = (SeekBar) rootView.findViewById(R.id.beautySeekbar);

        beautySeekbar.setOnSeekBarChangeListener(this);

        GPUImageView imageView = (GPUImageView) rootView.findViewById(R.id.gpuimageView);

        gpuImageCamera = new com.jin.gpuimage.d(getContext());
        filter = com.jin.gpuimage.a.a("BeautifyFilter");
        gpuImageCamera.a(filter).a(imageView);

        // onDestroy and CapturedBitmapCallback both call d() on this same shared instance.
        GPUImage gpuImage = GPUImage.a();
        gpuImage.a(gpuImageCamera);

        gpuImageCamera.b();

        return rootView;
    }

    @Override
    public void onDestroy() {
        GPUImage.a().d();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (gpuImageCamera != null)
            gpuImageCamera.e();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Progress is divided by 100 to give the level, so 45 becomes 0.45; this step is skipped
        // until onCreateView has created the camera and filter.
        if (gpuImageCamera != null && filter != null)
            BeautyFilterHelper.setBeautyLevel(filter, i / 100F);
        // The label changes only for changes made by the user; 0 shows "OFF", and any other value
        // shows a percentage such as "45%".
        if (b) {
            if (i == 0)
                percentageText.setText("OFF");
            else
                percentageText.setText(i + "%");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gpuImageCamera != null)
            gpuImageCamera.a();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
