/*
 * Checks PushManager and its Umeng hooks under Robolectric. The areas covered are the device
 * token, the alreadyInit gate on preInit, the notifications built from messages, clicks, the
 * message cache, the saved enable flag, vendor channel registration from resource keys and the
 * declared message receiver. A PushListener adds a line to heard for every callback, so tests
 * compare the exact order of events. PushManager's static listener and token are cleared before
 * each test, as in a new process.
 */
package com.pellelix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.R;
import com.pellelix.host.Host;
import com.pellelix.utils.PushTools;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> heard = new ArrayList<>();
  private final PushListener listener = new PushListener() {
    @Override
    public void onHandleError(String errorMessage) {
      heard.add("error " + errorMessage);
    }

    @Override
    public void onDeviceTokenResult(String deviceToken) {
      heard.add("token " + deviceToken);
    }

    @Override
    public void onPushResult(WritableMap pushInfo) {
      heard.add("push " + pushInfo);
    }
  };

  @Before
  public void newProcess() {
    // These statics outlive a test within the JVM, so without the reset a listener or token from
    // an earlier test would be heard.
    PushManager.mlistener = null;
    PushManager.mDeviceToken = null;
  }

  private static UMessage message(int builderId) {
    UMessage message = new UMessage();
    message.title = "title";
    message.text = "text";
    message.builder_id = builderId;
    // extra becomes the nested map in the push info the listener gets.
    message.extra = Map.of("k", "v");
    return message;
  }

  @Test
  public void registerFromAReactModuleGivesTheTokenToTheListener() {
    PushManager.addListener(listener);
    // register also accepts a ReactApplicationContext.
    PushManager.register(new ReactApplicationContext(app));
    String token = PushManager.getDeviceToken(app);
    // Adding a listener when a token is already known delivers the token at once, which gives the
    // second token line.
    PushManager.addListener(listener);

    assertFalse(token.isEmpty());
    assertEquals(List.of("token " + token, "token " + token), heard);
    // register records alreadyInit in the push settings.
    assertTrue(PushTools.pushSettingValueForKey(app, "alreadyInit", false));
  }

  @Test
  public void preInitRegistersOnlyOnceInitialised() {
    PushManager.addListener(listener);
    // Before alreadyInit is set, preInit delivers nothing.
    PushManager.preInit(app);
    PushTools.pushOptionSetting(app, "alreadyInit", true);
    // Even with alreadyInit set, the key-and-channel form delivers nothing.
    PushManager.preInit(app, "key", "store");
    assertEquals(List.of(), heard);

    // An empty app key is reported to the listener as "appkey is empty".
    PushManager.preInit(app, "", "store", "secret");
    // With alreadyInit set, the one-argument form registers and delivers the token.
    PushManager.preInit(app);
    assertEquals(List.of("error appkey is empty", "token " + PushManager.getDeviceToken(app)), heard);
  }

  @Test
  public void messagesShowNotifications() {
    PushManager.register(app);
    NotificationManager manager = app.getSystemService(NotificationManager.class);

    // builder_id 1 must give a BigTextStyle notification on the upush_default channel, with the
    // launcher icon and auto-cancel set.
    PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, message(1));
    Notification big = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("upush_default", big.getChannelId());
    assertEquals(R.mipmap.ic_launcher, big.getSmallIcon().getResId());
    assertEquals(Notification.FLAG_AUTO_CANCEL, big.flags & Notification.FLAG_AUTO_CANCEL);
    // Title, big text and style template are joined so that one assertion covers all three.
    assertEquals("title text android.app.Notification$BigTextStyle", big.extras.getString(Notification.EXTRA_TITLE)
        + " " + big.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) + " " + big.extras.getString(Notification.EXTRA_TEMPLATE));

    // Clears the posted list so that get(0) below is the new notification.
    manager.cancelAll();
    PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, message(0));
    Notification plain = shadowOf(manager).getAllNotifications().get(0);
    // builder_id 0 gives plain text with no style template.
    assertEquals("title text null", plain.extras.getString(Notification.EXTRA_TITLE) + " "
        + plain.extras.getString(Notification.EXTRA_TEXT) + " " + plain.extras.getString(Notification.EXTRA_TEMPLATE));
  }

  @Test
  public void clicksGiveTheListenerTheMessage() {
    PushManager.register(app);
    PushManager.addListener(listener);
    // Drops anything addListener delivered so that only click results are counted.
    heard.clear();
    UmengNotificationClickHandler click = PushAgent.getInstance(app).getNotificationClickHandler();
    click.launchApp(app, message(0));
    click.openUrl(app, message(0));
    click.openActivity(app, message(0));
    // All four handler methods must give the listener the same map of content, title and extra.
    click.dealWithCustomAction(app, message(0));

    String opened = "push " + JavaOnlyMap.of("content", "text", "title", "title", "extra", JavaOnlyMap.of("k", "v"));
    assertEquals(Collections.nCopies(4, opened), heard);
  }

  @Test
  public void cachedMessagesWaitForAListenerThenGoOnce() {
    // No listener is set yet, so this message is held.
    PushManager.addCacheMsg("{\"k\":\"v\"}");
    PushManager.register(app);
    String token = "token " + PushManager.getDeviceToken(app);
    // The listener gets the token and then the held message. A message cached after this goes
    // straight to it, and the second register delivers only the token, so the held message went
    // once.
    PushManager.addListener(listener);
    PushManager.addCacheMsg("{\"k\":\"w\"}");
    PushManager.register(app);

    // Cached strings arrive unparsed, as the value of extra.
    assertEquals(List.of(token, "push {extra={\"k\":\"v\"}}", "push {extra={\"k\":\"w\"}}", token), heard);
  }

  @Test
  public void enableAndDisableAreSavedAndResolved() {
    List<String> results = new ArrayList<>();
    PushManager.disablePush(app, Host.promise(results::add));
    // Reading with a default of true proves that false was written.
    assertFalse(PushTools.pushSettingValueForKey(app, "PUSH_ENABLE", true));
    PushManager.enablePush(app, Host.promise(results::add));
    // Likewise, the default of false proves that true was written.
    assertTrue(PushTools.pushSettingValueForKey(app, "PUSH_ENABLE", false));

    assertEquals(List.of("resolve {disablePush=true}", "resolve {enablePush=true}"), results);
  }

  @Test
  public void vendorChannelsRegisterOnlyWithTheirKeys() {
    // Only these resource names are overridden: one id for Huawei, and an id and a key each for
    // vivo and meizu.
    Map<String, String> keys = Map.of("push_channel_huawei_appid", "h1", "push_channel_vivo_appid", "v1",
        "push_channel_vivo_appkey", "v2", "push_channel_meizu_appid", "m1", "push_channel_meizu_appkey", "m2");
    Resources shipped = app.getResources();
    // Resources that answer the listed names from the map and every other id from the shipped
    // values.
    Resources keyed = new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
      @Override
      public String getString(int id) {
        // The id is mapped back to its entry name, e.g. push_channel_vivo_appid gives v1.
        return keys.getOrDefault(getResourceEntryName(id), super.getString(id));
      }
    };

    // With the shipped resources no vendor logs a registration, since all logged lines come from
    // the second call.
    ThirdChannelHelper.register(app);
    ThirdChannelHelper.register(new Application() {
      {
        // The initializer gives the anonymous Application app as its base, so only getResources
        // differs.
        attachBaseContext(app);
      }

      @Override
      public Resources getResources() {
        return keyed;
      }
    });

    // the Huawei library is absent: only its own channel ends
    assertEquals(List.of("vivo v1 v2", "meizu m1 m2"),
        ShadowLog.getLogsForTag("VendorRegister").stream().map(item -> item.msg).collect(Collectors.toList()));
  }

  @Test
  public void meizuMessagesReachTheDeclaredReceiver() {
    Intent message = new Intent("com.meizu.flyme.push.intent.MESSAGE");

    // queryBroadcastReceivers reads the manifest, so this checks that MfrMzMessageReceiver is
    // declared for the MESSAGE action.
    assertEquals(MfrMzMessageReceiver.class.getName(),
        app.getPackageManager().queryBroadcastReceivers(message, 0).get(0).activityInfo.name);
  }
}
