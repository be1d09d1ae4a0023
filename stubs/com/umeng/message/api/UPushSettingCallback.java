/* Stand-in for Umeng push's enable/disable callback (Umeng push SDK; no served version has this API). */
package com.umeng.message.api;

public interface UPushSettingCallback {
  void onSuccess();

  void onFailure(String code, String message);
}
