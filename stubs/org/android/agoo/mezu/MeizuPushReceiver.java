/*
 * Stand-in for the Meizu channel receiver of Umeng's Meizu vendor library, which is not served:
 * a plain receiver that logs the action it gets.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("MeizuPushReceiver", "onReceive " + intent.getAction());
  }
}
