/*
 * Exposes the analytics manager to JavaScript as the React Native module MobileAnalytics. Each
 * bridge method forwards to the AnalyticsManager singleton, supplying the React application
 * context where the manager needs one.
 */
package com.dorsario.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RCTAnalyticsModule extends ReactContextBaseJavaModule {


    /**
     * JavaScript looks the module up under this name, so changing it breaks existing JS callers.
     */
    private final String MODULE_NAME = "MobileAnalytics";


    public RCTAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @ReactMethod
    public void onPageStart(String name) {
        AnalyticsManager.getInstance().onPageStart(name);
    }

    @ReactMethod
    public void onPageEnd(String name) {
        AnalyticsManager.getInstance().onPageEnd(name);
    }

    @ReactMethod
    public void onEvent(ReadableMap params) {
        // The event map goes through exactly as it arrived from JavaScript; the chosen channel
        // reads its keys.
        AnalyticsManager.getInstance().onEvent(getReactApplicationContext(), params);
    }

    @ReactMethod
    public void onRequest(ReadableMap params) {
    }

    @ReactMethod
    public void onClick(ReadableMap params) {
    }

    @ReactMethod
    public void onUserRegister(String userId){
        AnalyticsManager.getInstance().onUserRegister(getReactApplicationContext(), userId);
    }

    @ReactMethod
    public void onUserLogin(String userId){
        AnalyticsManager.getInstance().onUserLogin(getReactApplicationContext(), userId);
    }

    @ReactMethod
    public void onUserLogout(String userId){
        AnalyticsManager.getInstance().onUserLogout(getReactApplicationContext(), userId);
    }

    @ReactMethod
    public void onPageStartEvent(ReadableMap event) {
        // Unlike onPageStart, this variant takes the page name from the pageName key of an event
        // object. Both JS call styles therefore reach the same manager method.
        String pageName = event.getString("pageName");
        AnalyticsManager.getInstance().onPageStart(pageName);
    }

    @ReactMethod
    public void onPageEndEvent(ReadableMap event) {
        String pageName = event.getString("pageName");
        AnalyticsManager.getInstance().onPageEnd(pageName);
    }

    @ReactMethod
    public void onPageLoadTime(ReadableMap event) {
    }

    @ReactMethod
    public void onError(ReadableMap event) {
        // Forwards the whole event map; the manager then drops the context and hands only the map
        // to the channel.
        AnalyticsManager.getInstance().onError(getReactApplicationContext(), event);
    }
}
