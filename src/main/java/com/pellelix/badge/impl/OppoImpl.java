/*
 * Sets the badge count on OPPO launchers through the com.android.badge provider, passing only the
 * count; any thrown error rejects the promise with "badge error".
 */
package com.pellelix.badge.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.pellelix.badge.BadgeInterface;

/**
 * Calls the OPPO launcher's badge provider with the count.
 */
public class OppoImpl implements BadgeInterface {
  @Override
  public void setBadge(Context context, int badgeNum, Promise promise) {
    try {
      Bundle extras = new Bundle();
      extras.putInt("app_badge_count", badgeNum);
      // With no such provider installed, call throws and the catch rejects.
      context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
    }
    catch (Throwable e){
      promise.reject(new Throwable("badge error"));
    }
  }

  @Override
  public void clearBadge(Context context, Promise promise) {

  }
}
