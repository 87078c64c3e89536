/*
 * One-method callback that reports a new current position as an int.
 */
package com.tallavex.consumer.lieteners;

public interface SetCurrentPosition {

    void setCurrentPosition(int currentPosition);


}
