package com.tallavex.virtualmakeovertool.ui.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.tallavex.virtualmakeovertool.utils.Utility;

/**
 * The loupe of the old landmark editor (EditLandMarksView): a square window of the given content,
 * 120dp wide, over the top left of the anchor while a landmark dot is dragged.
 */
public class MagnifyingGlassPopup extends PopupWindow {

    private final View anchor;
    private final int magnifierSize;

    /**
     * pointSize is the editor's dot size; the loupe's size does not depend on it.
     */
    public MagnifyingGlassPopup(View anchor, View content, int pointSize) {
        super(content, Utility.convertDpToPixel(120, anchor.getContext()), Utility.convertDpToPixel(120, anchor.getContext()), false);
        this.anchor = anchor;
        this.magnifierSize = getWidth();
    }

    public int getMagnifierSize() {
        return magnifierSize;
    }

    /**
     * Shows the loupe, or moves it, x and y pixels from the anchor's top left corner.
     */
    @Override
    public void update(int x, int y) {
        int[] origin = new int[2];
        anchor.getLocationInWindow(origin);
        if (isShowing()) {
            update(origin[0] + x, origin[1] + y, -1, -1);
        } else {
            showAtLocation(anchor, Gravity.TOP | Gravity.START, origin[0] + x, origin[1] + y);
        }
    }
}
