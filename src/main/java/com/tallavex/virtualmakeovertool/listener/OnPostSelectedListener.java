package com.tallavex.virtualmakeovertool.listener;

import com.tallavex.virtualmakeovertool.models.LookModel;

/**
 * Notifies selection of a look with its position, or deletion of a post.
 */
public interface OnPostSelectedListener {
    public void onPostSelected(LookModel lookModel, int pos);
    public void onPostDeleted();
}
