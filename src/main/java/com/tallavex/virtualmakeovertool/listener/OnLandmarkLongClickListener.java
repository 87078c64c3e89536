/*
 * Touch handler that lets a user drag a landmark dot with a finger and keeps the dot's FacePoint
 * in step. A press records the touch-to-view offset, vibrates briefly and updates the magnifier
 * popup. Each move repositions the view and writes its new coordinates into the FacePoint held in
 * the view's tag. Release or cancel dismisses the popup.
 */
package com.tallavex.virtualmakeovertool.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.popup.MagnifyingGlassPopup;

public class OnLandmarkLongClickListener implements View.OnTouchListener {
    private float x,y,dx,dy;
    private boolean picked = false;
    private final Handler handler;
    private MagnifyingGlassPopup magnifyingGlassWindow;
    private final Vibrator vibrator;
    private final int magnifierSize;
    private double scale;
    public OnLandmarkLongClickListener(MagnifyingGlassPopup magnifyingGlassWindow, double scale ) {
        this.magnifyingGlassWindow = magnifyingGlassWindow;
        this.magnifierSize = magnifyingGlassWindow.getMagnifierSize();
        this.vibrator = ((Vibrator)magnifyingGlassWindow.getContentView().getContext().getSystemService(Context.VIBRATOR_SERVICE));
        this.handler = new Handler();
        this.scale = scale;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                // Offset from the raw screen touch to the view's position, reused on every move so
                // the dot keeps its grip point; a view at x 300 touched at 320 gives dx -20.
                dx = v.getX() - event.getRawX();
                dy = v.getY() - event.getRawY();
                if( vibrator.hasVibrator() ) {
                    vibrator.vibrate(50);
                }
                magnifyingGlassWindow.update(0,0);
                picked = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if( magnifyingGlassWindow.isShowing() ) {
                    magnifyingGlassWindow.dismiss();
                }
                picked = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // With that offset, a touch now at raw x 350 puts the view at 330.
                float xx = event.getRawX() + dx;
                float yy = event.getRawY() + dy;

                // Zero duration applies the move at once. The view's tag must be a FacePoint,
                // which receives the view position truncated to int.
                v.animate()
                        .x(xx)
                        .y(yy)
                        .setDuration(0)
                        .start();
                ((FacePoint)v.getTag()).setX((int) v.getX());
                ((FacePoint)v.getTag()).setY((int) v.getY());
                magnifyingGlassWindow.update(0,0);

                break;
            // Any other action is left unconsumed, including secondary-pointer events, because the
            // action is not masked.
            default:
                return false;
        }

        return true;
    }
}
