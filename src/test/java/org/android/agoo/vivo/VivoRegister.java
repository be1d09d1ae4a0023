package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/** The vivo vendor library's registrar, as a test puts it on the class path: logs its call. */
public class VivoRegister {
  public static void register(Context context, String appId, String appKey) {
    Log.i("VendorRegister", "vivo " + appId + " " + appKey);
  }
}
