/*
 * Lazily created singleton that holds one long timestamp, lastTimeShown, which stays 0 until
 * setLastTimeShown is called.
 */
package com.tallavex.virtualmakeovertool.datacontroller;

/*
*****************    a shared singleton instance.
 */

public class VerifyDataController {

    private long lastTimeShown  = 0 ;

    public long getLastTimeShown() {
        return lastTimeShown;
    }

    public void setLastTimeShown(long lastTimeShown) {
        this.lastTimeShown = lastTimeShown;
    }

    private static VerifyDataController instance;

    /**
     * The instance is built on the first call and the same one is returned afterwards.
     */
    public static VerifyDataController getInstance(){
        if (instance==null)
            instance=new VerifyDataController();

        return instance;
    }

    private VerifyDataController(){

    }

}
