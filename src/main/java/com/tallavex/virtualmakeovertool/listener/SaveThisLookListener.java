package com.tallavex.virtualmakeovertool.listener;

/**
 * Reports whether uploading the saved look succeeded or failed.
 */
public interface SaveThisLookListener {
     void onUploadSuccess();
     void onUploadFailed();
}
