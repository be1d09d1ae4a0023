/*
 * Stand-in for Umeng's MobclickAgent (Umeng analytics SDK). The real one uploads to Umeng's servers,
 * which cannot be reached here; this one logs each call and its arguments (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
  private static final String TAG = "MobclickAgent";

  public enum PageMode { AUTO, MANUAL }

  public static void setPageCollectionMode(PageMode mode) {
    Log.i(TAG, "setPageCollectionMode " + mode);
  }

  public static void onPageStart(String viewName) {
    Log.i(TAG, "onPageStart " + viewName);
  }

  public static void onPageEnd(String viewName) {
    Log.i(TAG, "onPageEnd " + viewName);
  }

  public static void onResume(Context context) {
    Log.i(TAG, "onResume " + context.getPackageName());
  }

  public static void onPause(Context context) {
    Log.i(TAG, "onPause " + context.getPackageName());
  }

  public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    Log.i(TAG, "onEventObject " + eventId + " " + map);
  }

  public static void onProfileSignIn(String userId) {
    Log.i(TAG, "onProfileSignIn " + userId);
  }

  public static void onProfileSignOff() {
    Log.i(TAG, "onProfileSignOff");
  }

  public static void reportError(Context context, String error) {
    Log.i(TAG, "reportError " + error);
  }
}
