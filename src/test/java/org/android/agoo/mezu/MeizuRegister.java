package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

/** The Meizu vendor library's registrar, as a test puts it on the class path: logs its call. */
public class MeizuRegister {
  public static void register(Context context, String appId, String appKey) {
    Log.i("VendorRegister", "meizu " + appId + " " + appKey);
  }
}
