/*
 * Contract for setting and clearing the app's launcher badge count, with the outcome reported
 * through a React promise.
 */
package com.pellelix.badge;

import android.content.Context;

import com.facebook.react.bridge.Promise;

public interface BadgeInterface {
  void setBadge(Context context, int badgeNum, Promise promise);

  void clearBadge(Context context, Promise promise);
}
