/*
 * Reads and saves the preferred flash mode as a string under the key "squarecamera__flash_mode" in
 * a private SharedPreferences file. If nothing has been saved yet,
 * Camera.Parameters.FLASH_MODE_AUTO is the default. Both methods get the file from getPreferences,
 * so a value saved by saveFlashMode is the value getFlashMode returns later.
 */
package com.tallavex.virtualmakeovertool.squarecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.support.annotation.NonNull;

public class CameraPreferences {
    /**
     * Returns preferred flash mode.
     *
     * @return a flash mode (see camera API for explanation)
     */
    public static String getFlashMode(@NonNull Context context) {
        final SharedPreferences sharedPreferences = CameraPreferences.getPreferences(context);
        // If no preferences object comes back, the method falls back to auto flash instead of
        // failing.
        if (sharedPreferences != null) {
            return sharedPreferences.getString("squarecamera__flash_mode", Camera.Parameters.FLASH_MODE_AUTO);
        } else {
            return Camera.Parameters.FLASH_MODE_AUTO;
        }
    }

    /**
     * Saves the preferred flash mode.
     * @param flashMode a flash mode
     */
    protected static void saveFlashMode(@NonNull Context context, @NonNull String flashMode) {
        final SharedPreferences sharedPreferences = CameraPreferences.getPreferences(context);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("squarecamera__flash_mode", flashMode);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a call to getFlashMode right afterwards already sees the new mode.
            editor.apply();
        }
    }

    private static SharedPreferences getPreferences(@NonNull Context context){
        return context.getSharedPreferences("com.desmond.squarecamera", Context.MODE_PRIVATE);
    }
}
