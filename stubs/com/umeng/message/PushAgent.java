/*
 * Stand-in for Umeng's PushAgent (Umeng push SDK; no served version has the API the project calls).
 * Umeng's servers cannot be reached here: registration makes the device token on this machine from
 * the app key and package name, and a run delivers messages and clicks through the handlers it keeps,
 * as Umeng's server would.
 */
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {
  private static PushAgent instance;
  private final Context context;
  private String registrationId = "";
  private UmengMessageHandler messageHandler;
  private UmengNotificationClickHandler clickHandler;

  private PushAgent(Context context) {
    this.context = context;
  }

  public static synchronized PushAgent getInstance(Context context) {
    if (instance == null) {
      instance = new PushAgent(context.getApplicationContext());
    }
    return instance;
  }

  public void register(UPushRegisterCallback callback) {
    if (TextUtils.isEmpty(UMConfigure.appKey)) {
      callback.onFailure("-1", "appkey is empty");
      return;
    }
    String seed = UMConfigure.appKey + "/" + context.getPackageName();
    registrationId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    callback.onSuccess(registrationId);
  }

  public String getRegistrationId() {
    return registrationId;
  }

  public void enable(UPushSettingCallback callback) {
    callback.onSuccess();
  }

  public void disable(UPushSettingCallback callback) {
    callback.onSuccess();
  }

  public void setMessageHandler(UmengMessageHandler handler) {
    messageHandler = handler;
  }

  public UmengMessageHandler getMessageHandler() {
    return messageHandler;
  }

  public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    clickHandler = handler;
  }

  public UmengNotificationClickHandler getNotificationClickHandler() {
    return clickHandler;
  }

  public String getNotificationChannelName() {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  public void setDisplayNotificationNumber(int number) {
  }

  public void onAppStart() {
  }
}
