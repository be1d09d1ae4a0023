/*
 * Wraps the Umeng push SDK: it configures and registers the device, renders notifications, and
 * forwards device tokens, errors and opened-notification data to a single PushListener. All state
 * is static and process-wide: the listener, the last device token, a queue of cached message
 * strings and a flag for the notification channel. register persists an init flag, so a later
 * preInit(Application) or four-argument preInit registers on its own. Cached messages flush
 * whenever a listener exists: when a listener is added, when a message is cached, or at the end of
 * register.
 */
package com.pellelix.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.R;
import com.pellelix.react.ReactArgumentFormat;
import com.pellelix.utils.PushTools;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {


  /**
   * Message strings are held here until a listener is present; refreshMsgCache drains and clears
   * them.
   */
  private static List<String> msgCaches = new ArrayList<>();
  public static PushListener mlistener;
  /**
   * Holds the last token from a successful registration, which is replayed to listeners added
   * later.
   */
  public static String mDeviceToken;
  public static boolean pushEnable = true;
  /**
   * Set once the upush_default notification channel has been created.
   */
  private static boolean isChannelSet = false;


  /**
   * 预初始化；若之前已初始化过则直接注册推送
   */
  public static void preInit(Application application) {

    String channel = application.getString(R.string.UMENG_PUSH_CHANNEL);
    String appKey = application.getString(R.string.UMENG_PUSH_APPKEY);
    String appSecret = application.getString(R.string.UMENG_PUSH_APPSECRET);
    UMConfigure.preInit(application, appKey, channel);

    // The flag defaults to false, so the first launch only pre-initializes; register sets it to
    // true for later launches.
    boolean alreadyInit = PushTools.pushSettingValueForKey(application, PushTools.PUSH_SETTING_PUSH_INIT, false);
    if (alreadyInit) {
      register(application, channel, appKey, appSecret);
    }
  }

  /**
   * Takes its arguments in a different order from register, which receives the channel first.
   */
  public static void preInit(Application application, String appKey, String channel, String appSecret) {
    UMConfigure.preInit(application, appKey, channel);

    boolean alreadyInit = PushTools.pushSettingValueForKey(application, PushTools.PUSH_SETTING_PUSH_INIT, false);
    if (alreadyInit) {
      register(application, channel, appKey, appSecret);
    }
  }


  /**
   * Only pre-initializes and never checks the persisted flag, so registration is left to an
   * explicit register call.
   */
  public static void preInit(Application application, String appKey, String channel) {
    UMConfigure.preInit(application, appKey, channel);
  }

  @Deprecated
  public static void init(Context context, String channel, String appKey, String appSecret) {
    register(context, channel, appKey, appSecret);
  }

  @Deprecated
  public static void init(Context context) {
    register(context,
            context.getString(R.string.UMENG_PUSH_CHANNEL),
            context.getString(R.string.UMENG_PUSH_APPKEY),
            context.getString(R.string.UMENG_PUSH_APPSECRET));
  }

  /**
   * 注册推送
   */
  @Deprecated
  public static void registPushService(Context context) {
    register(context);
  }


  /**
   * 注册推送
   */
  public static void register(Context context) {
    register(context,
            context.getString(R.string.UMENG_PUSH_CHANNEL),
            context.getString(R.string.UMENG_PUSH_APPKEY),
            context.getString(R.string.UMENG_PUSH_APPSECRET));
  }

  public static void register(final Context context, String channel, String appKey, String appSecret) {
    // Persisted first, so each later preInit(Application) or four-argument preInit will call
    // register by itself.
    PushTools.pushOptionSetting(context, PushTools.PUSH_SETTING_PUSH_INIT, true);

    UMConfigure.init(context, appKey
            , channel, UMConfigure.DEVICE_TYPE_PHONE, appSecret);
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
      @Override
      public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        super.dealWithNotificationMessage(context, uMessage);
      }

      @Override
      public Notification getNotification(Context context, UMessage uMessage) {
        // Only messages with builder_id 1 get the custom big-text notification; every other id
        // uses the SDK default.
        if (uMessage.builder_id != 1) {
          return super.getNotification(context, uMessage);
        }

        NotificationCompat.Builder builder=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          //android Oreo后必须增加channel
          if(!isChannelSet){
            // The flag is set before the channel is created, so a missing NotificationManager
            // still marks the channel as done and creation is not retried.
            isChannelSet = true;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("upush_default", PushAgent.getInstance(context).getNotificationChannelName(), importance);
            NotificationManager mNotificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
              mNotificationManager.createNotificationChannel(mChannel);
            }
          }
          builder= new  NotificationCompat.Builder(context, "upush_default");
        }
        else {
          builder= new  NotificationCompat.Builder(context);
        }

        builder.setContentTitle(uMessage.title)
                .setContentText(uMessage.text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);

        // The expanded style repeats the title as the summary and shows the full text.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().setBigContentTitle(uMessage.title)
                .setSummaryText(uMessage.title)
                .bigText(uMessage.text);
        builder.setStyle(style);
        return builder.getNotification();
      }
    };
    PushAgent.getInstance(context).setMessageHandler(messageHandler);
    PushAgent.getInstance(context).setDisplayNotificationNumber(0);
    PushAgent.getInstance(context).register(new UPushRegisterCallback() {
      @Override
      public void onSuccess(String deviceToken) {
        //注册成功会返回 device token
        mDeviceToken = deviceToken;
        // The token is stored even when there is no listener, so addListener can replay it.
        if (mlistener != null) {
          mlistener.onDeviceTokenResult(deviceToken);
        }
      }

      @Override
      public void onFailure(String code, String msg) {
        // Failures reach only a listener present at that moment; nothing is cached for later.
        if (mlistener != null) {
          mlistener.onHandleError(msg);
        }
      }
    });

    // Casts the application context, so the given context must belong to an Application.
    ThirdChannelHelper.register((Application) context.getApplicationContext());

    PushAgent.getInstance(context).onAppStart();
    PushAgent.getInstance(context).setNotificationClickHandler(new UmengNotificationClickHandler() {

      @Override
      public void dealWithCustomAction(Context context, UMessage uMessage) {
        super.dealWithCustomAction(context, uMessage);
        sendAction(uMessage);
      }

      @Override
      public void openActivity(Context context, UMessage uMessage) {
        super.openActivity(context, uMessage);
        sendAction(uMessage);
      }

      @Override
      public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);
        sendAction(uMessage);
      }

      @Override
      public void openUrl(Context context, UMessage uMessage) {
        super.openUrl(context, uMessage);
        sendAction(uMessage);
      }

      // Converts title, text and extra into the open-info map for the listener; a conversion error
      // is sent to onHandleError instead.
      public void sendAction(UMessage uMessage) {
        try {
          if (mlistener != null) {
            mlistener.onPushResult(ReactArgumentFormat.createNotificationOpenInfo(uMessage.title, uMessage.text, null, uMessage.extra));
          }
        } catch (Exception e) {
          if (mlistener != null) {
            mlistener.onHandleError(e.getMessage());
          }
        }
      }
    });
    // Flushes messages cached before registration if a listener is already attached.
    refreshMsgCache();
  }

  private static void cacheMessageRefresh(Context context) {
    Handler handler = new Handler(context.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          refreshMsgCache();
        } catch (Throwable e) {
        }
      }
    }, 1000);
  }

  /**
   * Without a listener the queue is kept intact; with one, each string is sent as a map with a
   * single extra key, and the queue is cleared afterwards.
   */
  private static void refreshMsgCache() {
    if (mlistener == null) {
      return;
    }
    for (String str : msgCaches) {
      if (mlistener != null) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("extra", str);
        mlistener.onPushResult(writableMap);
      }
    }
    msgCaches.clear();
  }

  /**
   * Queues first and then tries to deliver, so a message added before any listener waits for
   * addListener or register.
   */
  public static void addCacheMsg(String str) {
    msgCaches.add(str);
    refreshMsgCache();
  }

  /**
   * Asks the SDK for its registration id instead of returning the cached mDeviceToken.
   */
  public static String getDeviceToken(Context context) {
    return PushAgent.getInstance(context).getRegistrationId();
  }

  /**
   * Replaces any previous listener and replays the last token at once, so a late subscriber still
   * gets it, then delivers the cached messages.
   */
  public static void addListener(PushListener listener) {
    mlistener = listener;
    if (mDeviceToken != null) {
      mlistener.onDeviceTokenResult(mDeviceToken);
    }
    refreshMsgCache();
  }

  /**
   * The persisted enable setting changes only on success; a failure rejects with fixed code and
   * message strings, discarding the SDK's code and message.
   */
  public static void disablePush(final Context context, final Promise promise) {
    PushAgent.getInstance(context).disable(new UPushSettingCallback() {

      @Override
      public void onSuccess() {
        WritableMap map = Arguments.createMap();
        PushTools.pushOptionSetting(context, PushTools.PUSH_SETTING_PUSH_ENABLE, false);
        map.putBoolean("disablePush", true);
        promise.resolve(map);
      }

      @Override
      public void onFailure(String code, String msg) {
        promise.reject("disablePush", "false");
      }
    });
  }

  /**
   * Mirrors disablePush, persisting true on success.
   */
  public static void enablePush(final Context context, final Promise promise) {
    PushAgent.getInstance(context).enable(new UPushSettingCallback() {

      @Override
      public void onSuccess() {
        WritableMap map = Arguments.createMap();
        PushTools.pushOptionSetting(context, PushTools.PUSH_SETTING_PUSH_ENABLE, true);
        map.putBoolean("enablePush", true);
        promise.resolve(map);
      }

      @Override
      public void onFailure(String code, String msg) {
        promise.reject("enablePush", "false");
      }
    });
  }


}
