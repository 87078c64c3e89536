/*
 * Palette click callback carrying the chosen look, its position and a forced flag.
 */
package com.tallavex.virtualmakeovertool.listener;

import com.tallavex.virtualmakeovertool.models.LookModel;

public interface OnColorPatelleClickListener {
    public void onColorClicked(LookModel.LooksBean looksBean, int pos, boolean forced);
}
