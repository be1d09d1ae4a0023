/*
 * Sets or clears the launcher icon badge count by picking a vendor-specific implementation from
 * the device manufacturer and reporting the outcome on a React promise. setBadge maps the
 * manufacturer through checkPhoneBrand, builds a new implementation on each call and delegates to
 * it. clearBadge is setBadge with a count of zero.
 */
package com.pellelix.badge;

import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.pellelix.badge.impl.HuaweiImpl;
import com.pellelix.badge.impl.OppoImpl;
import com.pellelix.badge.impl.VivoImpl;

/**
 * eg.
 *    BadgeManager.setBadge(param, reactApplicationContext, promise)
 *    BadgeManager.clearBadge(reactApplicationContext, promise)
 */
public class BadgeManager {
    private static final String BRAND_HUAWEI = "huawei";
    private static final String BRAND_OPPO = "oppo";
    private static final String BRAND_VIVO = "vivo";

    public static void setBadge(int badgeNum, ReactContext context, Promise promise) {
        // With a null context or a null promise nothing happens, and the promise is never settled.
        if (context != null && promise != null) {
            BadgeInterface badgeImpl = null;
            switch (checkPhoneBrand()){
                case BRAND_HUAWEI:
                    badgeImpl = new HuaweiImpl();
                    break;
                case BRAND_OPPO:
                    badgeImpl = new OppoImpl();
                    break;
                case BRAND_VIVO:
                    badgeImpl = new VivoImpl();
                    break;
                // Any other brand rejects and leaves badgeImpl null, so the check below returns
                // without resolving.
                default:
                    promise.reject(new Throwable("phone brand doesn't support"));
            }

            if (null == badgeImpl) {
                return;
            }
            badgeImpl.setBadge(context, badgeNum, promise);
            promise.resolve(true);
        }
    }

    public static void clearBadge(ReactContext context, Promise promise){
        setBadge(0, context, promise);
    }

    /**
     * check phone brand
     * supported brands: oppo, vivo and huawei
     * @return
     */
    private static String checkPhoneBrand() {
        String brand;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || manufacturer.length() <= 0) {
            return "unknwon";
        }

        manufacturer = manufacturer.toLowerCase();

        // Honor devices share the Huawei path; for example, MANUFACTURER "HONOR" lowercases to
        // "honor" and yields BRAND_HUAWEI.
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            brand = BRAND_HUAWEI;
        }
        else if(manufacturer.contains("oppo")){
            brand = BRAND_OPPO;
        }
        else if (manufacturer.contains("vivo")){
            brand = BRAND_VIVO;
        }
        else {
            // Unrecognized makers come back as their lowercased name, which matches no case in
            // setBadge and is rejected there.
            brand = manufacturer;
        }

        return brand;
    }
}
