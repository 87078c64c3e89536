/*
 * Drop handler that moves a dragged landmark dot to the drop point, scaling the event coordinates
 * by a fixed factor.
 */
package com.tallavex.virtualmakeovertool.listener;

import android.view.DragEvent;
import android.view.View;

import com.tallavex.virtualmakeovertool.R;

public class OnLandmarkDragListener implements View.OnDragListener {
    private double scale;

    public OnLandmarkDragListener(double scale) {
        this.scale= scale;
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                View view = (View) event.getLocalState();
                // The drag's local state must be the dot's View. Subtracting half the dot size
                // centres it: scale 2, drop x 100 and a 20 px dot give x 190.
                view.setX((int) (event.getX()*scale) - v.getContext().getResources().getDimensionPixelSize(R.dimen.faceMarkDot) / 2);
                view.setY((int) (event.getY()*scale) - v.getContext().getResources().getDimensionPixelSize(R.dimen.faceMarkDot) / 2);
                view.setVisibility(View.VISIBLE);
                break;
                default:
                    break;

        }
        // Returning true for every event, drag start included, keeps this view receiving the drag
        // until the drop.
        return true;
    }
}
