/*
 * Checks BadgeManager for each device brand. setAndClear sets the count to 5 and then clears it.
 * Each test then checks what reached the launcher, either broadcasts or calls recorded by the
 * Huawei and OPPO providers, and what every promise got. The providers are reinstalled with an
 * empty call list before each test, because the list is static.
 */
package com.pellelix.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.pellelix.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BadgeManagerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ReactApplicationContext context = new ReactApplicationContext(app);
  private final List<String> results = new ArrayList<>();

  @Before
  public void installLauncher() {
    Host.installLauncher();
  }

  private void setAndClear(String manufacturer) {
    ShadowBuild.setManufacturer(manufacturer);
    // Clearing is expected to send a count of 0, which shows up as the second broadcast or
    // provider call.
    BadgeManager.setBadge(5, context, Host.promise(results::add));
    BadgeManager.clearBadge(context, Host.promise(results::add));
  }

  @Test
  public void vivoBroadcastsTheCount() throws Exception {
    // The vivo broadcast names the launch activity, so the app needs one.
    Host.addLaunchActivity(app);
    setAndClear("vivo");

    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", sent.get(0).getAction());
    // Both broadcasts are packed into one string: package, class and count 5 from the first, and
    // count 0 from the second.
    assertEquals("com.pellelix com.pellelix.MainActivity 5 0", sent.get(0).getStringExtra("packageName") + " "
        + sent.get(0).getStringExtra("className") + " " + sent.get(0).getIntExtra("notificationNum", -1) + " "
        + sent.get(1).getIntExtra("notificationNum", -1));
    assertEquals(List.of("resolve true", "resolve true"), results);
  }

  @Test
  public void huaweiAndHonorCallTheHuaweiLauncher() throws Exception {
    Host.addLaunchActivity(app);
    setAndClear("HUAWEI");
    // HONOR takes the same provider path as HUAWEI, so four calls build up in order.
    setAndClear("HONOR");

    String five = "change_badge Bundle[{package=com.pellelix, badgenumber=5, class=com.pellelix.MainActivity}]";
    String zero = "change_badge Bundle[{package=com.pellelix, badgenumber=0, class=com.pellelix.MainActivity}]";
    assertEquals(List.of(five, zero, five, zero), Host.Launcher.calls);
    assertEquals(List.of("resolve true", "resolve true", "resolve true", "resolve true"), results);
  }

  @Test
  public void oppoCallsTheOppoLauncher() {
    // No launch activity is added, because the OPPO call sends only the count.
    setAndClear("OPPO");

    assertEquals(List.of("setAppBadgeCount Bundle[{app_badge_count=5}]", "setAppBadgeCount Bundle[{app_badge_count=0}]"),
        Host.Launcher.calls);
    assertEquals(List.of("resolve true", "resolve true"), results);
  }

  @Test
  public void otherBrandsAndAppsWithoutLaunchActivityReject() {
    // samsung has no badge path and is rejected before any launcher is touched.
    ShadowBuild.setManufacturer("samsung");
    BadgeManager.setBadge(5, context, Host.promise(results::add));
    // This app has no launch activity, so lowercase "huawei" ends in a "badge error" rejection.
    ShadowBuild.setManufacturer("huawei");
    BadgeManager.setBadge(5, context, Host.promise(results::add));

    assertEquals("reject phone brand doesn't support", results.get(0));
    assertEquals("reject badge error", results.get(1));
    // Neither attempt reached a provider.
    assertEquals(List.of(), Host.Launcher.calls);
  }
}
