/*
 * Dropdown menu anchored to a view, inflated from window_forward with three buttons: add to
 * collection, save to photos and finish. A click on any of them is passed to the
 * ForwardActionListener with the clicked view and the popup, after which the popup closes.
 * setCollectionAdded and setSavedState switch their buttons between an enabled coloured state and
 * a disabled grey state with matching text.
 */
package com.tallavex.virtualmakeovertool.popup;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;

public class ForwardPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private ForwardActionListener listener;

    public interface ForwardActionListener {
        void onForwardAction(View clickedView, PopupWindow popupWindow);
    }

    public ForwardPopup(View anchorView, ForwardActionListener listener) {
        this.anchorView = anchorView;
        this.listener = listener;
        //Inflate the view from a predefined XML layout
        contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.window_forward, null, false);

        popupWindow = new PopupWindow(
                contentView,
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );

        // A non-null background together with outside-touchable lets a tap outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // All three buttons share this object's onClick; the listener tells them apart by the
        // clicked view's id.
        contentView.findViewById(R.id.addToCollection).setOnClickListener(this);
        contentView.findViewById(R.id.saveToPhotos).setOnClickListener(this);
        contentView.findViewById(R.id.finish).setOnClickListener(this);
    }

    // Show the popup window
    public void show() {
        // Placed just below the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchorView);
    }

    public void setCollectionAdded(boolean collectionAdded) {
        TextView addToCollectionBTN = (TextView) contentView.findViewById(R.id.addToCollection);
        // Disabled once added so it cannot be tapped twice; passing false re-enables it with the
        // orange colour.
        addToCollectionBTN.setEnabled(!collectionAdded);
        if (collectionAdded) {
            addToCollectionBTN.setText("Added to Collection");
            addToCollectionBTN.setTextColor(Color.LTGRAY);
        } else {
            addToCollectionBTN.setText("Add to Collection");
            addToCollectionBTN.setTextColor(Color.parseColor("#F58123"));
        }
    }

    public void setSavedState(boolean isSaved) {
        TextView savedBTN = (TextView) contentView.findViewById(R.id.saveToPhotos);
        // Same pattern as setCollectionAdded: disabled and grey after saving, enabled and blue
        // otherwise.
        savedBTN.setEnabled(!isSaved);
        if (isSaved) {
            savedBTN.setTextColor(Color.LTGRAY);
            savedBTN.setText("Saved to Photos");

        } else {
            savedBTN.setText("Save to Photos");
            savedBTN.setTextColor(Color.parseColor("#3EA3F4"));

        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it receives the popup while it is still showing; a
        // null listener throws here because the constructor does not check it.
        listener.onForwardAction(v, popupWindow);
        dismiss();
    }
}
