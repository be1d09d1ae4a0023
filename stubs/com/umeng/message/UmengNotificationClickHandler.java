/*
 * Stand-in for Umeng's notification click handler (Umeng push SDK): launchApp opens the app; the
 * other click actions do nothing here.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
  public void launchApp(Context context, UMessage uMessage) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent != null) {
      context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  public void openUrl(Context context, UMessage uMessage) {
  }

  public void openActivity(Context context, UMessage uMessage) {
  }

  public void dealWithCustomAction(Context context, UMessage uMessage) {
  }
}
