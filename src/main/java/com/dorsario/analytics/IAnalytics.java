package com.dorsario.analytics;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

/**
 * An analytics channel. AnalyticsManager creates the first one of its CHANNELS that loads and
 * forwards every call to it.
 */
public interface IAnalytics {
  void preInit(Context context);

  void init(Context context);

  void init(Context context, HashMap<String, String> channelData);

  void autoTrack(Context context, boolean open);

  void onPageStart(String pageName);

  void onPageEnd(String pageName);

  void onResume(Context context);

  void onPause(Context context);

  void onEvent(Context context, ReadableMap data);

  void onRegister(Context context, String userId);

  void onLogin(Context context, String userId);

  void onLogout(Context context, String userId);

  void onError(ReadableMap data);
}
