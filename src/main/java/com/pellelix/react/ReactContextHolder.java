/*
 * Holds a process-wide weak reference to the React context so native code can emit device events
 * to JavaScript. Because the reference is weak, the holder does not keep the context alive. init
 * must be called before sendEventToJS can deliver anything. onDestroy drops the reference and
 * clears the JS-ready flag.
 */
package com.pellelix.react;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;

public class ReactContextHolder {
  private static ReactContextHolder holder;
  /**
   * Weak so a discarded React context can still be garbage collected; get() then yields null.
   */
  private WeakReference<ReactContext> mReactContextRef;
  /**
   * Only stored for callers to query; sendEventToJS does not check it.
   */
  private boolean isJSContextInit = false;
  private ReactContextHolder(){
  }

  public static ReactContextHolder getHolder(){
    if(holder==null){
      synchronized(ReactContextHolder.class){
        if(holder==null){
          holder = new ReactContextHolder();
        }
      }
    }
    return holder;
  }

  public void init(ReactContext reactContext){
    this.mReactContextRef = new WeakReference<>(reactContext);
  }

  public void setJSContextInit(boolean initState) {
    isJSContextInit = initState;
  }

  public boolean isJSContextInit() {
    return isJSContextInit;
  }

  private ReactContext getReactContext(){
    // Copied into a local so a concurrent onDestroy cannot null the field between the check and
    // get().
    WeakReference<ReactContext> weakRefer = mReactContextRef;
    if (weakRefer == null) {
      return null;
    }
    return weakRefer.get();
  }

  public void sendEventToJS(String eventName, WritableMap data){
    ReactContext mReactContext = getReactContext();
    // Events sent before init, after onDestroy or after the context is collected are dropped
    // silently.
    if (mReactContext == null) {
      return;
    }

    if(TextUtils.isEmpty(eventName)){
      return;
    }

    try {
      // Any failure while emitting is swallowed, so callers cannot tell whether the event reached
      // JavaScript.
      mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    } catch (Throwable throwable) {
    }
  }

  public void onDestroy() {
    this.mReactContextRef = null;
    isJSContextInit = false;
  }
}
