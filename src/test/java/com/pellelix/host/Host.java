package com.pellelix.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * What the host (the app's JS, the device's launcher) supplies to the library under Robolectric.
 */
public final class Host {
  /** The launcher's badge provider, for Huawei's and OPPO's authorities: keeps each call as "METHOD EXTRAS". */
  public static class Launcher extends ContentProvider {
    public static final List<String> calls = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      calls.add(method + " " + extras);
      return null;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /** The device's launcher, with no calls yet. */
  public static void installLauncher() {
    Launcher.calls.clear();
    Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
    Robolectric.setupContentProvider(Launcher.class, "com.android.badge");
  }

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
