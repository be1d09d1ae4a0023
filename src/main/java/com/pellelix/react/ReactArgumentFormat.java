/*
 * Builds the React Native maps that push-related code hands to JavaScript: device info,
 * notification payloads, and alias and tag operation results. Each method is a stateless static
 * factory that returns a fresh WritableMap.
 */
package com.pellelix.react;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactArgumentFormat {
  public static WritableMap createDeviceInfo(String data) {
    WritableMap  writableMap = Arguments.createMap();
    // A null value is sent as an empty string. The same value fills both deviceId and deviceToken,
    // and success is always true.
    if (data == null) {
      data = "";
    }
    writableMap.putString("deviceId", data);
    writableMap.putString("deviceToken", data);
    writableMap.putBoolean("success", true);
    return writableMap;
  }

  public static WritableMap createNotificationInfo(String title, String alert, Map<String, String> extras) {
    WritableMap notificationInfo = Arguments.createMap();
    // If extras is null, the loop throws before any field is set. The catch swallows the error, so
    // the caller gets an empty map instead of an exception.
    try {
      // 赋值
      WritableMap extraMap = Arguments.createMap();
      for (Map.Entry<String, String> entry : extras.entrySet()) {
        extraMap.putString(entry.getKey(), entry.getValue());
      }
      notificationInfo.putString("content", alert);
      notificationInfo.putString("title", title);
      notificationInfo.putMap("extra", extraMap);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    return notificationInfo;
  }

  public static WritableMap createNotificationOpenInfo(String title, String alert, String extrasString, Map<String, String> extrasMap) {

    WritableMap extraMap = Arguments.createMap();
    // The JSON string takes precedence; the map is used only when the string is null or empty.
    if (!TextUtils.isEmpty(extrasString)){
      try {
        JSONObject extrasJson = new JSONObject(extrasString);
        Iterator<String> it = extrasJson.keys();
        while (it.hasNext()) {
          String key = it.next();
          // A JSONException, whether from an unparsable string or an unreadable value, ends the
          // copy. Keys copied before it stay, and the rest are dropped.
          String value = extrasJson.getString(key);
          extraMap.putString(key, value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (extrasMap != null) {
      for (Map.Entry<String, String> entry : extrasMap.entrySet()) {
        extraMap.putString(entry.getKey(), entry.getValue());
      }
    }

    WritableMap notificationInfo = Arguments.createMap();
    try {
      // 赋值
      notificationInfo.putString("content", alert);
      notificationInfo.putString("title", title);
      notificationInfo.putMap("extra", extraMap);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    return notificationInfo;
  }

  public static WritableMap aliasOperationResultFormat(String result, String sequence){
    WritableMap res = Arguments.createMap();
    WritableMap data = Arguments.createMap();
    // Nulls become empty strings, so both fields are always strings; sequence is reported under
    // the aliasType key.
    data.putString("aliasName", result == null ? "" : result);
    data.putString("aliasType", sequence == null ? "" : sequence);
    res.putMap("result", data);
    return res;
  }

  public static WritableMap tagOperationResultFormat(String result){
    WritableMap res = Arguments.createMap();
    WritableMap data = Arguments.createMap();
    // Unlike the alias form, a null tag is put as is rather than turned into an empty string.
    data.putString("tag", result);
    res.putMap("result", data);
    return res;
  }
}
