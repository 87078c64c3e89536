/*
 * Reacts to a refreshed messaging token by storing the string "false" under "is_token_sent" in
 * preferences, then logging the new token read from FirebaseInstanceId.
 */
package com.tallavex.virtualmakeovertool.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

public class TallavexFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Utility.addPreferences(getApplicationContext(), "is_token_sent", "false");
        L.d("FireBase Token Changed, New Firebase Token : " + FirebaseInstanceId.getInstance().getToken());
    }
}
