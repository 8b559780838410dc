/*
 * Holds the app's custom permission name as a string constant.
 */
package com.example.am;

public final class Manifest {
  public static final class permission {
    public static final String am = "getui.permission.GetuiService.com.example.am";
  }
}
