/*
 * Callback through which list items report a clicked position with its ProfileModel and
 * actionCommingForm string, or ask the implementer to start an activity for result to delete an
 * item.
 */
package com.tallavex.consumer.Trending;

import android.content.Intent;

import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;

public interface GetClickedPostion {
    void currentClickedPosition(int position, ProfileModel model, String actionCommingForm);
    void startActivityForResultToDelete(int position, Intent intent);
}
