/*
 * Registers vendor push channels (Huawei, Xiaomi, Oppo, Vivo, Meizu) by reflection, each only when
 * its credentials exist as string resources. Each channel method reads its named resources and, if
 * the required ones are non-empty, hands a class name and credentials to thirdChannelRegister.
 * That method picks the register overload matching how many credentials are given and calls it
 * statically.
 */
package com.pellelix.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * third channel helper
 */
public class ThirdChannelHelper {

  public static void register(Application application) {
    // One try covers all five channels, so an exception escaping one channel method skips the ones
    // after it; for example, a missing resource name makes getIdentifier return 0 and getString
    // throw.
    try {
      channelHuawei(application);
      channelXiaomi(application);
      channelOppo(application);
      channelVivo(application);
      channelMeizu(application);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private static void channelHuawei(Application application) {
    String appId = getStringResourceByName(application, "push_channel_huawei_appid");
    if (TextUtils.isEmpty(appId)) {
      return;
    }
    // Huawei needs only its app id to be present; passing null credentials selects the overload
    // without strings.
    thirdChannelRegister("org.android.agoo.huawei.HuaWeiRegister", "register", application, null, null);
  }

  private static void channelXiaomi(Application application) {
    String appId = getStringResourceByName(application, "push_channel_xiaomi_appid");

    String appKey = getStringResourceByName(application, "push_channel_xiaomi_appkey");
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
      return;
    }
    thirdChannelRegister("org.android.agoo.xiaomi.MiPushRegistar", "register", application, appId, appKey);
  }

  private static void channelOppo(Application application) {
    String appKey = getStringResourceByName(application, "push_channel_oppo_appkey");
    String appSecret = getStringResourceByName(application, "push_channel_oppo_appsecret");
    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
      return;
    }
    thirdChannelRegister("org.android.agoo.oppo.OppoRegister", "register", application, appKey, appSecret);
  }


  private static void channelVivo(Application application) {
    String appId = getStringResourceByName(application, "push_channel_vivo_appid");
    String appKey = getStringResourceByName(application, "push_channel_vivo_appkey");
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
      return;
    }
    thirdChannelRegister("org.android.agoo.vivo.VivoRegister", "register", application, appId, appKey);
  }

  private static void channelMeizu(Application application) {
    String appId = getStringResourceByName(application, "push_channel_meizu_appid");
    String appKey = getStringResourceByName(application, "push_channel_meizu_appkey");
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
      return;
    }
    thirdChannelRegister("org.android.agoo.mezu.MeizuRegister", "register", application, appId, appKey);
  }


  /**
   * Looks the resource up by name in the app's own package; the name must exist, or getString
   * throws.
   */
  private static String getStringResourceByName(Application application, String resourceName) {
    String packageName = application.getPackageName();
    int resId = application.getResources().getIdentifier(resourceName, "string", packageName);
    return application.getResources().getString(resId);
  }


  /**
   * Chooses the overload by which credentials are non-empty: both give register(Context, String,
   * String), only appID gives register(Context, String), and neither tries register(Context) and
   * then register(Application). For example, a null appID with a non-empty appKey falls to the
   * branch without strings. A class absent from the classpath ends in the catch below.
   */
  private static void thirdChannelRegister(String clazz, String methodName, Application application, String appID, String appKey) {
    try {
      Class<?> thirdClazz = Class.forName(clazz);
      Method method = null;
      if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appKey)) {
        method = thirdClazz.getMethod(methodName, new Class[]{Context.class, String.class, String.class});
      } else {
        if (!TextUtils.isEmpty(appID)) {
          method = thirdClazz.getMethod(methodName, new Class[]{Context.class, String.class});
        }
        else {
          // getMethod throws instead of returning null when no match exists, so this catch leaves
          // method null and lets the Application overload be tried.
          try {
            method = thirdClazz.getMethod(methodName, new Class[]{Context.class});
          }
          catch (Throwable e){
            e.printStackTrace();
          }
          if(method ==null){
            method = thirdClazz.getMethod(methodName, new Class[]{Application.class});
          }
        }
      }
      if (method == null) {
        return;
      }
      method.setAccessible(true);

      if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appKey)) {
        // The invocation follows the same branches as the lookup, and the null receiver means
        // register must be static.
        method.invoke(null, application, appID, appKey);
      } else {
        if (!TextUtils.isEmpty(appID)) {
          method.invoke(null, application, appID);
        }
        else {
          method.invoke(null, application);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
