/*
 * Runs one app session end to end on Robolectric and prints each step. At app start it sets up
 * push and analytics, then makes the analytics calls that JS would make. Next it scans the image
 * named by -Dscan and sets a badge for the brand named by -Dbrand. Last come push registration, a
 * delivered notification, a click, and push disable and enable. Nothing is asserted; the output is
 * the printed lines plus the Android log, which is sent to stdout.
 */
package com.pellelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dorsario.analytics.AnalyticsManager;
import com.dorsario.analytics.RCTAnalyticsModule;
import com.dorsario.analytics.RCTAnalyticsPackage;
import com.dorsario.scan.util.TaskManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.badge.BadgeManager;
import com.pellelix.host.Host;
import com.pellelix.push.PushListener;
import com.pellelix.push.PushManager;
import com.pellelix.react.ReactContextHolder;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The example: an app and its JS calling each job, with Robolectric as the Android host. Run it with
 * mvn -B -q test -Dtest=ExampleApp -Dscan=IMAGE -Dbrand=MANUFACTURER
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

  @Test
  public void run() throws Exception {
    // Sends Robolectric's captured Log output to stdout, so library logs appear between the
    // printed steps.
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    // Each event sent to JS is printed as "JS got NAME ARGUMENT".
    ReactApplicationContext reactContext = Host.reactContext(app, event -> System.out.println("JS got " + event));

    // app start
    PushManager.addListener(new PushListener() {
      @Override
      public void onHandleError(String errorMessage) {
        System.out.println("push error " + errorMessage);
      }

      @Override
      public void onDeviceTokenResult(String deviceToken) {
        System.out.println("push token " + deviceToken);
      }

      @Override
      public void onPushResult(WritableMap pushInfo) {
        // Forwards each push result to JS as an "onPushResult" event through the holder, which
        // gets its React context further down.
        ReactContextHolder.getHolder().sendEventToJS("onPushResult", pushInfo);
      }
    });
    PushManager.preInit(app);
    // Analytics preInit runs before init, in the same order the channel calls UMConfigure.preInit
    // and then UMConfigure.init.
    AnalyticsManager.getInstance().preInit(app);
    AnalyticsManager.getInstance().init(app);

    // React Native: the app lists the package; JS calls the module
    RCTAnalyticsModule analytics = (RCTAnalyticsModule) new RCTAnalyticsPackage().createNativeModules(reactContext).get(0);
    analytics.onPageStart("Home");
    analytics.onEvent(JavaOnlyMap.of("eventId", "buy", "sku", "A1"));
    analytics.onUserLogin("user1");
    analytics.onUserLogout("user1");
    // onError reports with the context that preInit and init stored in the channel.
    analytics.onError(JavaOnlyMap.of("message", "boom"));
    analytics.onPageEnd("Home");

    // scan
    TaskManager.scan(System.getProperty("scan", "no-image.png"), null, Host.promise(r -> System.out.println("scan " + r)));
    // Runs the scan's queued callbacks so its result prints before the badge step.
    ShadowLooper.idleMainLooper();

    // badge: the device's brand and launcher
    ShadowBuild.setManufacturer(System.getProperty("brand", "vivo"));
    // The badge paths that name an activity need a launch activity; installLauncher registers the
    // providers that record calls.
    Host.addLaunchActivity(app);
    Host.installLauncher();
    // Depending on the brand, the result shows up as a broadcast or as a provider call, and the
    // two prints below show whichever one happened.
    BadgeManager.setBadge(5, reactContext, Host.promise(r -> System.out.println("badge " + r)));
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      System.out.println("launcher broadcast " + sent.getAction() + " " + sent.getExtras());
    }
    System.out.println("launcher provider " + Host.Launcher.calls);

    // push: the app's React module registers; Umeng's server delivers a notification and a click
    ReactContextHolder.getHolder().init(reactContext);
    // register accepts the React context; once it runs, the listener above prints the token.
    PushManager.register(reactContext);
    System.out.println("device token " + PushManager.getDeviceToken(app));
    UMessage message = new UMessage();
    message.title = "Order shipped";
    message.text = "Your order is on its way";
    // builder_id 1 makes a big-text notification and 0 a plain one, as PushManagerTest checks.
    message.builder_id = 1;
    message.extra = Map.of("orderId", "42");
    // Hands the message to the handler that register set up, as a delivery from Umeng would.
    PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, message);
    // get(0) works because this is the only notification posted in the run.
    Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    System.out.println("notification " + shown.extras.getString(Notification.EXTRA_TITLE) + " / "
        + shown.extras.getString(Notification.EXTRA_TEXT));
    // A click passes the message to the listener, which forwards it to JS.
    PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, message);
    // Each call saves PUSH_ENABLE and resolves a one-entry map, printed here.
    PushManager.disablePush(app, Host.promise(r -> System.out.println("disablePush " + r)));
    PushManager.enablePush(app, Host.promise(r -> System.out.println("enablePush " + r)));
  }
}
