/*
 * Abstract MultiDexApplication base that makes subclasses report debug mode, version code and
 * version name.
 */
package im.delight.android.ddp;

import android.support.multidex.MultiDexApplication;

public abstract class MeteorApplicationWrapper extends MultiDexApplication {

    public abstract boolean isDebug();
    public abstract int getVersionCode();
    public abstract String getVersionName();

}
