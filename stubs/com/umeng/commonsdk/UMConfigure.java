/*
 * Stand-in for Umeng's UMConfigure (Umeng common SDK). The real SDK talks to Umeng's servers, which
 * cannot be reached here; this one only remembers the app key and channel it is given.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;
  /** Read by the push stand-in, which registers only with a non-empty app key. */
  public static String appKey;
  public static String channel;

  public static void preInit(Context context, String appKey, String channel) {
    UMConfigure.appKey = appKey;
    UMConfigure.channel = channel;
  }

  public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    preInit(context, appKey, channel);
  }
}
