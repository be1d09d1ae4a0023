/*
 * Sends analytics calls to Umeng's SDK. preInit and init configure UMConfigure with the app key,
 * channel and secret, which come from the app's string resources or from a caller's map. Every
 * other method maps onto a single MobclickAgent call. The context from the latest preInit or init
 * is kept for onError, which passes null before either has run.
 */
package com.dorsario.analytics.umeng;

import android.content.Context;

import com.dorsario.analytics.IAnalytics;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng analytics channel. The app key, channel and secret are the app's UMENG_PUSH_* string
 * resources, looked up by name so the app's own values are used.
 */
public class AnalyticsUMengChannel implements IAnalytics {

  /**
   * Kept from preInit/init for onError, which is given no context.
   */
  private Context context;

  @Override
  public void preInit(Context context) {
    this.context = context;
    // preInit takes only the key and channel; the secret is read later, in init.
    UMConfigure.preInit(context, getString(context, "UMENG_PUSH_APPKEY"), getString(context, "UMENG_PUSH_CHANNEL"));
  }

  @Override
  public void init(Context context) {
    // Builds the map with the keys that the two-argument init reads, so both init paths end in the
    // same UMConfigure.init call; renaming a key here means renaming it there too.
    HashMap<String, String> channelData = new HashMap<>();
    channelData.put("appKey", getString(context, "UMENG_PUSH_APPKEY"));
    channelData.put("channel", getString(context, "UMENG_PUSH_CHANNEL"));
    channelData.put("secret", getString(context, "UMENG_PUSH_APPSECRET"));
    init(context, channelData);
  }

  @Override
  public void init(Context context, HashMap<String, String> channelData) {
    this.context = context;
    // A map without "secret" passes null for it, as the two-entry map in the tests does; the key
    // and channel still take effect.
    UMConfigure.init(context, channelData.get("appKey"), channelData.get("channel"),
        UMConfigure.DEVICE_TYPE_PHONE, channelData.get("secret"));
  }

  @Override
  public void autoTrack(Context context, boolean open) {
    // true selects AUTO page collection and false selects MANUAL; the context is not used.
    MobclickAgent.setPageCollectionMode(open ? MobclickAgent.PageMode.AUTO : MobclickAgent.PageMode.MANUAL);
  }

  @Override
  public void onPageStart(String pageName) {
    MobclickAgent.onPageStart(pageName);
  }

  @Override
  public void onPageEnd(String pageName) {
    MobclickAgent.onPageEnd(pageName);
  }

  @Override
  public void onResume(Context context) {
    MobclickAgent.onResume(context);
  }

  @Override
  public void onPause(Context context) {
    MobclickAgent.onPause(context);
  }

  /**
   * The map's "eventId" names the event; its other entries are the event's values.
   */
  @Override
  public void onEvent(Context context, ReadableMap data) {
    Map<String, Object> values = data.toHashMap();
    // remove takes the id out so it is not sent again among the values, e.g. {eventId=buy, sku=A1}
    // sends event "buy" with {sku=A1}. A map with no eventId gives a null id, and a non-string id
    // throws ClassCastException.
    String eventId = (String) values.remove("eventId");
    MobclickAgent.onEventObject(context, eventId, values);
  }

  @Override
  public void onRegister(Context context, String userId) {
    // Register has no Umeng call of its own, so it signs the profile in, the same as login.
    MobclickAgent.onProfileSignIn(userId);
  }

  @Override
  public void onLogin(Context context, String userId) {
    MobclickAgent.onProfileSignIn(userId);
  }

  @Override
  public void onLogout(Context context, String userId) {
    // Sign-off takes no user, so userId is not used.
    MobclickAgent.onProfileSignOff();
  }

  @Override
  public void onError(ReadableMap data) {
    // Uses the stored context because this method is given none; the map's "message" entry is the
    // reported text.
    MobclickAgent.reportError(context, data.getString("message"));
  }

  private static String getString(Context context, String name) {
    // getIdentifier returns 0 when the app has no string with this name, and getString(0) then
    // throws Resources.NotFoundException, so each name asked for must exist.
    int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
    return context.getString(resId);
  }
}
