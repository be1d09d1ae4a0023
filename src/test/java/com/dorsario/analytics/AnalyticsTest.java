/*
 * Checks that calls on RCTAnalyticsModule and AnalyticsManager reach Umeng. The module is made
 * through RCTAnalyticsPackage, as React Native makes it. Each test calls the module or manager and
 * then compares the lines logged under the "MobclickAgent" tag, in call order, with the expected
 * ones. The manager comes from getInstance, so it is one object for all tests.
 */
package com.dorsario.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private RCTAnalyticsModule module;

  @Before
  public void createModuleAsReactNativeDoes() {
    // get(0) is the only module the package returns; the name check ties it to the name JS uses.
    module = (RCTAnalyticsModule) new RCTAnalyticsPackage().createNativeModules(new ReactApplicationContext(app)).get(0);
    assertEquals("MobileAnalytics", module.getName());
  }

  /** What the Umeng stand-in was asked, in order. */
  private static List<String> umeng() {
    // Keeps just the message text of each log line, in the order the lines were logged.
    return ShadowLog.getLogsForTag("MobclickAgent").stream().map(item -> item.msg).collect(Collectors.toList());
  }

  @Test
  public void pageCallsReachUmeng() {
    module.onPageStart("Home");
    module.onPageEnd("Home");
    // The Event forms read "pageName" from a map and must log the same lines as the string forms.
    module.onPageStartEvent(JavaOnlyMap.of("pageName", "Cart"));
    module.onPageEndEvent(JavaOnlyMap.of("pageName", "Cart"));

    assertEquals(List.of("onPageStart Home", "onPageEnd Home", "onPageStart Cart", "onPageEnd Cart"), umeng());
  }

  @Test
  public void eventReachesUmengWithItsIdAndValues() {
    module.onEvent(JavaOnlyMap.of("eventId", "buy", "sku", "A1"));

    // eventId is taken out of the values, so only sku is left in the logged map.
    assertEquals(List.of("onEventObject buy {sku=A1}"), umeng());
  }

  @Test
  public void userCallsReachUmeng() {
    module.onUserRegister("u1");
    module.onUserLogin("u2");
    module.onUserLogout("u2");

    // Register and login both log onProfileSignIn; logout logs no user.
    assertEquals(List.of("onProfileSignIn u1", "onProfileSignIn u2", "onProfileSignOff"), umeng());
  }

  @Test
  public void errorReachesUmengAfterInit() {
    // preInit gives the channel the context that its onError reports with.
    AnalyticsManager.getInstance().preInit(app);
    module.onError(JavaOnlyMap.of("message", "boom"));

    assertEquals(List.of("reportError boom"), umeng());
  }

  @Test
  public void appCallsConfigureAndTrackUmeng() {
    AnalyticsManager manager = AnalyticsManager.getInstance();
    manager.init(app);
    // With no map, init reads the app's UMENG_PUSH_* string resources; the expected pair is this
    // project's resource values.
    assertEquals("your_umeng_app_key default", UMConfigure.appKey + " " + UMConfigure.channel);

    HashMap<String, String> channelData = new HashMap<>();
    channelData.put("appKey", "key2");
    channelData.put("channel", "store");
    // A map overrides the resource values; this one gives no secret.
    manager.init(app, channelData);
    assertEquals("key2 store", UMConfigure.appKey + " " + UMConfigure.channel);

    manager.autoTrack(app, true);
    manager.autoTrack(app, false);
    manager.onResume(app);
    manager.onPause(app);
    // onResume and onPause log their context, which appears in the log as com.pellelix.
    assertEquals(List.of("setPageCollectionMode AUTO", "setPageCollectionMode MANUAL", "onResume com.pellelix",
        "onPause com.pellelix"), umeng());
  }
}
