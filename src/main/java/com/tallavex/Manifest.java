package com.tallavex;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name string, prefixed with the com.tallavex package.
     */
    public static final String C2D_MESSAGE="com.tallavex.permission.C2D_MESSAGE";
  }
}
