/* Stand-in for Umeng push's register callback (Umeng push SDK; no served version has this API). */
package com.umeng.message.api;

public interface UPushRegisterCallback {
  void onSuccess(String deviceToken);

  void onFailure(String code, String message);
}
