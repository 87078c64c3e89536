/*
 * Runnable holding a MakeupRenderTask that, when run, passes it to MakeupRenderTask.access$3800;
 * create is the only way to build one because the constructor is private.
 */
package com.tallavex.virtualmakeovertool.lookcreate;

final class DismissRunnable
  implements Runnable
{
  private final MakeupRenderTask target;
  
  private DismissRunnable(MakeupRenderTask task)
  {
    this.target = task;
  }
  
  public static Runnable create(MakeupRenderTask task)
  {
    return new DismissRunnable(task);
  }
  
  @Override
  public void run()
  {
    MakeupRenderTask.access$3800(this.target);
  }
}
