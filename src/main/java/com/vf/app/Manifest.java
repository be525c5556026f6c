/*
 * Exposes the app-specific C2D_MESSAGE permission name as a nested string constant.
 */
package com.vf.app;

public final class Manifest {
  public static final class permission {
    /**
     * Permission for push notifications
     */
    public static final String C2D_MESSAGE="com.spaaza.myprice.maw.permission.C2D_MESSAGE";
  }
}
