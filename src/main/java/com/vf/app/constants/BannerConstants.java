/*
 * Holds one string key, "home", as a compile-time constant.
 */
package com.vf.app.constants;

public class BannerConstants {
  
  public static final String FRONTPAGE_KEY = "home";
  
}
