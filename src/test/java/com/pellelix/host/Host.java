package com.pellelix.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * What the host (the app's JS, the device's launcher) supplies to the library under Robolectric.
 */
public final class Host {

  /** A JS promise that hands on "resolve VALUE" or "reject MESSAGE". */
  public static Promise promise(Consumer<String> out) {
    return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
        (proxy, method, args) -> {
          Object value = args[0] instanceof Throwable ? ((Throwable) args[0]).getMessage()
              : method.getName().equals("resolve") ? args[0] : Arrays.toString(args);
          out.accept(method.getName() + " " + value);
          return null;
        });
  }

  /** A React context whose JS modules hand on each call as "NAME ARGUMENT". */
  public static ReactApplicationContext reactContext(Context context, Consumer<String> js) {
    return new ReactApplicationContext(context) {
      @Override
      public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            (proxy, method, args) -> {
              js.accept(args[0] + " " + args[1]);
              return null;
            }));
      }
    };
  }

  /** The launcher's part: gives the app a main activity to launch. */
  public static void addLaunchActivity(Context context) throws Exception {
    ComponentName main = new ComponentName(context, "com.pellelix.MainActivity");
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
  }
}
