/*
 * Stand-in for Umeng's message handler (Umeng push SDK): shows a notification message through the
 * NotificationManager.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
  public void dealWithNotificationMessage(Context context, UMessage uMessage) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.notify(uMessage.hashCode(), getNotification(context, uMessage));
  }

  public Notification getNotification(Context context, UMessage uMessage) {
    return new Notification.Builder(context, "upush_default")
        .setContentTitle(uMessage.title)
        .setContentText(uMessage.text)
        .setSmallIcon(context.getApplicationInfo().icon)
        .build();
  }
}
