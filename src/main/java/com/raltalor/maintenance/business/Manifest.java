/*
 * Holds the app's single custom permission name as a string constant.
 */
package com.raltalor.maintenance.business;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.raltalor.maintenance.business.permission.JPUSH_MESSAGE";
  }
}
