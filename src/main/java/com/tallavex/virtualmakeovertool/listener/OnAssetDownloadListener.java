/*
 * Download callbacks: success or failure with untyped arguments, plus progress as an int.
 */
package com.tallavex.virtualmakeovertool.listener;

public interface OnAssetDownloadListener {
    public void onDownloaded(Object... object);
    public void onDownloadFailed(Object... object);
    public void onProgress(int per);
}
