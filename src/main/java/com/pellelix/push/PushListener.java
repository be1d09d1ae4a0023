/*
 * Callbacks through which push errors, the device token and opened-notification data reach the
 * app.
 */
package com.pellelix.push;

import com.facebook.react.bridge.WritableMap;

public interface PushListener {

    void onHandleError(String errorMessage);

    void onDeviceTokenResult(String deviceToken);

    void onPushResult(WritableMap pushInfo);
}
