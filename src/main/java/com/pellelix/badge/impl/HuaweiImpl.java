/*
 * Sets the badge count on Huawei launchers through their badge content provider; a blank launch
 * class name or any thrown error rejects the promise with "badge error".
 */
package com.pellelix.badge.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.pellelix.badge.BadgeInterface;

/**
 * Calls the Huawei launcher's badge provider with this package, its launch activity and the count.
 */
public class HuaweiImpl implements BadgeInterface {
  @Override
  public void setBadge(Context context, int badgeNum, Promise promise) {
    try {
      String launcherClassName = VivoImpl.getLauncherClassName(context);
      // isEmpty is true for null as well as "", so both reject before any provider call.
      if (TextUtils.isEmpty(launcherClassName)) {
        promise.reject(new Throwable("badge error"));
        return;
      }
      Bundle extras = new Bundle();
      extras.putString("package", context.getPackageName());
      extras.putString("class", launcherClassName);
      extras.putInt("badgenumber", badgeNum);
      // ContentResolver.call throws IllegalArgumentException when no provider holds this
      // authority, which lands in the catch below.
      context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras);
    }
    catch (Throwable e){
      promise.reject(new Throwable("badge error"));
    }
  }

  @Override
  public void clearBadge(Context context, Promise promise) {

  }
}
