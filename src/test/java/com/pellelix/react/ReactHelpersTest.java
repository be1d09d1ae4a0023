/*
 * Checks, under Robolectric, that the context holder forwards named events to JS only while
 * initialised, and that the argument formatters build the maps JS receives; the context hands
 * every event to js::add, so the js list holds what JS would see.
 */
package com.pellelix.react;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pellelix.host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactHelpersTest {
  private final List<String> js = new ArrayList<>();
  /**
   * Each event is recorded as its name, a space and the map's text, e.g. "onPush {a=b}".
   */
  private final ReactApplicationContext context = Host.reactContext(RuntimeEnvironment.getApplication(), js::add);

  @Test
  public void holderSendsEventsToJsUntilDestroyed() {
    ReactContextHolder holder = ReactContextHolder.getHolder();
    holder.init(context);
    holder.sendEventToJS("onPush", JavaOnlyMap.of("a", "b"));
    // An event with an empty name is expected to be dropped.
    holder.sendEventToJS("", JavaOnlyMap.of("a", "c"));
    holder.onDestroy();
    // This event is sent after onDestroy, so it must not reach the list.
    holder.sendEventToJS("onPush", JavaOnlyMap.of("a", "d"));

    assertEquals(List.of("onPush {a=b}"), js);
  }

  @Test
  public void formatsBuildTheMapsTheirNamesSay() {
    JavaOnlyMap opened = JavaOnlyMap.of("content", "text", "title", "title", "extra", JavaOnlyMap.of("k", "v"));

    // A null token still reports success, with both ids empty.
    assertEquals(JavaOnlyMap.of("deviceId", "", "deviceToken", "", "success", true), ReactArgumentFormat.createDeviceInfo(null));
    assertEquals(opened, ReactArgumentFormat.createNotificationInfo("title", "text", Map.of("k", "v")));
    assertEquals(opened, ReactArgumentFormat.createNotificationOpenInfo("title", "text", "{\"k\":\"v\"}", null));
    // Extras given as a map, with null JSON, must match the JSON-string case above.
    assertEquals(opened, ReactArgumentFormat.createNotificationOpenInfo("title", "text", null, Map.of("k", "v")));
    assertEquals(JavaOnlyMap.of("result", JavaOnlyMap.of("aliasName", "a", "aliasType", "")),
        ReactArgumentFormat.aliasOperationResultFormat("a", null));
    assertEquals(JavaOnlyMap.of("result", JavaOnlyMap.of("tag", "t")), ReactArgumentFormat.tagOperationResultFormat("t"));
  }
}
