/*
 * Runnable that DraftSaveListener posts after a successful draft save; running it reports success
 * by passing null to the LookUploader reached through the listener's UploadTask.
 */
package com.tallavex.virtualmakeovertool.lookcreate;

final class DraftSaveRunnable
  implements Runnable
{
  private final DraftSaveListener callback;
  
  private DraftSaveRunnable(DraftSaveListener listener)
  {
    this.callback = listener;
  }
  
  public static Runnable create(DraftSaveListener listener)
  {
    return new DraftSaveRunnable(listener);
  }
  
  @Override
  public void run()
  {
    this.callback.uploadTask.uploader.notifyResult(null);
  }
}
