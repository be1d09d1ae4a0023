/*
 * Sets a launcher badge count by broadcasting the app's package, its launcher activity class and
 * the count to the launcher's notification-number action.
 */
package com.pellelix.badge.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.pellelix.badge.BadgeInterface;

public class VivoImpl implements BadgeInterface {
  @Override
  public void setBadge(Context context, int badgeNum, Promise promise) {
    try {
      String launcherClassName = getLauncherClassName(context);
      // With no launch intent there is no launcher class to badge, so the call rejects instead of
      // broadcasting.
      if (TextUtils.isEmpty(launcherClassName)) {
        promise.reject(new Throwable("badge error"));
        return;
      }
      Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
      intent.addFlags(0x01000000);
      intent.putExtra("packageName", context.getPackageName());
      intent.putExtra("className", launcherClassName);
      intent.putExtra("notificationNum", badgeNum);
      context.sendBroadcast(intent);
    }
    catch (Throwable e){
      promise.reject(new Throwable("badge error"));
    }
  }

  @Override
  public void clearBadge(Context context, Promise promise) {

  }

  /**
   * Reads the class of the activity that the package manager would launch for this package, or
   * returns an empty string when there is none.
   */
  static String getLauncherClassName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
    if (intent != null) {
      ComponentName componentName = intent.getComponent();
      return componentName.getClassName();
    }
    return "";
  }

}
