package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.adapter.ModelsAdapter;
import com.tallavex.virtualmakeovertool.listener.OnModelPictureClickListener;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.squarecamera.CameraActivity;

/**
 * The "try this look" sheet: take a photo with the camera, pick one from the gallery, or use one
 * of the model pictures. The camera choice opens the camera screen itself, whose capture goes on
 * to the preview; every choice is then reported to the TryThisLookViewCallback, whose screen
 * closes the sheet, asks for storage access and opens the photo grid for the gallery, and
 * handles the model (a drawable id). Its content is R.id.tryThisLookLayout, whose height screens
 * use to open the sheet only that far.
 */
public class TryThisLookBottomView extends FrameLayout implements View.OnClickListener, OnModelPictureClickListener {

    private TryThisLookViewCallback tryThisLookViewCallback;
    private TextView headerText;

    public TryThisLookBottomView(Context context) {
        super(context);
        init(context);
    }

    public TryThisLookBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TryThisLookBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.try_this_look_bottom_view, this, true);
        headerText = (TextView) findViewById(R.id.try_this_look_header);
        findViewById(R.id.try_look_camera).setOnClickListener(this);
        findViewById(R.id.try_look_gallery).setOnClickListener(this);
        RecyclerView models = (RecyclerView) findViewById(R.id.try_look_models);
        models.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        models.setAdapter(new ModelsAdapter(context, this));
    }

    public void setTryThisLookViewCallback(TryThisLookViewCallback tryThisLookViewCallback) {
        this.tryThisLookViewCallback = tryThisLookViewCallback;
    }

    /**
     * Header for the sheet opened part way to try one chosen look.
     */
    public void changeHeaderTextForSmallView() {
        headerText.setText(R.string.try_this_look_header_small);
    }

    /**
     * Header for the full composer sheet, where no look is chosen yet.
     */
    public void changeHeaderTextForBigView() {
        headerText.setText(R.string.try_this_look_header_big);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.try_look_camera) {
            getContext().startActivity(new Intent(getContext(), CameraActivity.class));
            if (tryThisLookViewCallback != null)
                tryThisLookViewCallback.onPostCameraIconClick();
        } else if (v.getId() == R.id.try_look_gallery) {
            if (tryThisLookViewCallback != null)
                tryThisLookViewCallback.onPostGalleryIconClick();
        }
    }

    @Override
    public void onModelClick(int index) {
        if (tryThisLookViewCallback != null)
            tryThisLookViewCallback.onPostModelClick(index);
    }
}
