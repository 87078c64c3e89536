/*
 * Checked exception that carries only a message.
 */
package com.tallavex.virtualmakeovertool.exception;

public class MakeOverException extends Exception {

  public MakeOverException(String message) {
    super(message);
  }

}
