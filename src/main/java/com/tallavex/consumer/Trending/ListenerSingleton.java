/*
 * Holds one process-wide callback that asks a view to return to its original position. One side
 * registers it with setListener; others fetch it through getmListener and invoke it.
 */
package com.tallavex.consumer.Trending;

public class ListenerSingleton {

    private static ListenerSingleton mInstance = null;
    /**
     * Starts as a no-op lambda, so callers need no null check before anything is registered.
     */
    private ListenerToTranslateViewToOriginalPostion mListener = () -> {
    };

    /**
     * A listener that does nothing until setListener is called.
     */
    public ListenerToTranslateViewToOriginalPostion getmListener() {
        return mListener;
    }

    private ListenerSingleton() {

    }

    public static ListenerSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new ListenerSingleton();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener; only the latest one is kept, and the holder keeps a strong
     * reference to it.
     */
    public void setListener(ListenerToTranslateViewToOriginalPostion listener) {
        this.mListener = listener;
    }

    public interface ListenerToTranslateViewToOriginalPostion {
        void changeToOriginalPosition();
    }

}
