/*
 * Routes analytics calls from the app to one channel implementation chosen by reflection. On the
 * first getInstance call, the singleton tries each class name in CHANNELS in order. It keeps the
 * first class that loads, builds through a public no-argument constructor and casts to IAnalytics.
 * Every public method then forwards to that channel. When no channel could be built, each method
 * simply returns, so callers need no null checks.
 */
package com.dorsario.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class AnalyticsManager {

  /**
   * Order matters: an earlier entry wins even if later classes are also on the classpath, so the
   * list acts as a priority ranking.
   */
  private final String[] CHANNELS = {
    "com.dorsario.analytics.umeng.AnalyticsUMengChannel",
    "com.dorsario.analytics.emas.AnalyticsEmasChannel",
    "com.dorsario.analytics.firebase.AnalyticsFirebaseChannel",
    "com.dorsario.analytics.quickAplus.AnalyticsQuickAplusChannel",
    "com.dorsario.analytics.tracking.AnalyticsTrackingChannel",
    "com.dorsario.analytics.monitor.AnalyticsMonitorChannel",
  };
  /**
   * Volatile so the double-checked locking in getInstance hands other threads a fully constructed
   * instance.
   */
  private static volatile AnalyticsManager manager;              // 本类实例
  /**
   * Set once in the constructor and never replaced; it stays null when no listed class could be
   * instantiated.
   */
  private IAnalytics analyticsChannel;                            // 分析渠道

  private AnalyticsManager() {
    createChannel();
  }

  /**
   * 获取单例
   **/
  public static AnalyticsManager getInstance() {
    if (manager == null) {                                         // 检验单例是否存在
      synchronized (AnalyticsManager.class) {                      // 同步
        if (manager == null) {
          // Construction runs createChannel, so the reflective lookup happens only on this first
          // call.
          manager = new AnalyticsManager();
        }
      }
    }
    return manager;
  }

  public void preInit(Context context) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.preInit(context);
  }

  public void init(Context context) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.init(context);
  }


  /**
   * The channel data map is handed to the channel as is.
   */
  public void init(Context context, HashMap<String, String> channelData)  {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.init(context, channelData);
  }

  public void autoTrack(Context context, boolean open) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.autoTrack(context, open);
  }

  public void onPageStart(String pageName) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onPageStart(pageName);
  }

  public void onPageEnd(String pageName) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onPageEnd(pageName);
  }

  public void onResume(Context context) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onResume(context);
  }

  public void onPause(Context context) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onPause(context);
  }

  public void onEvent(Context context, ReadableMap data) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onEvent(context, data);
  }

  /**
   * The manager's onUserRegister, onUserLogin and onUserLogout map to the channel's onRegister,
   * onLogin and onLogout.
   */
  public void onUserRegister(Context context, String data) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onRegister(context, data);
  }

  public void onUserLogin(Context context, String data) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onLogin(context, data);
  }

  public void onUserLogout(Context context, String data) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onLogout(context, data);
  }

  /**
   * The context argument is not passed on; the channel receives only the data map.
   */
  public void onError(Context context, ReadableMap data) {
    if (analyticsChannel == null) {
      return;
    }
    analyticsChannel.onError(data);
  }

  private void createChannel() {
    for (String channelClassName : CHANNELS) {
      // Each attempt overwrites the field, so if every name fails it ends up null.
      analyticsChannel = createChannelByClassName(channelClassName);
      if (analyticsChannel != null) {
        return;
      }
    }
  }

  private IAnalytics createChannelByClassName(String className) {
    if (TextUtils.isEmpty(className)) {
      return null;
    }
    try {
      // Class.forName throws when that channel class is not bundled; the catch below turns this
      // into a null result.
      Class clazz = Class.forName(className);
      return (IAnalytics) clazz.getConstructor().newInstance();
    } catch (Throwable exp) {
      exp.printStackTrace();
      return null;
    }
  }

}
