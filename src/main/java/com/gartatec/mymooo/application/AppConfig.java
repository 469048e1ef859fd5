/*
 * Keeps small app-wide values in key/value preferences through the inherited getString and
 * putString helpers: a derived device id, location strings, session tokens, three permission flags
 * and the signed-in user as JSON. The string setters store null as an empty string, which is also
 * the value their getters fall back to.
 */
package com.gartatec.mymooo.application;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class AppConfig extends PreferenceUtils {
    /**
     * Returns the cached id. On first use it hashes the ANDROID_ID bytes into a name-based UUID,
     * so the same ANDROID_ID always gives the same 36-character id.
     */
    public static String getDeviceId() {
        String deviceId = getString("device_id","");
        if (TextUtils.isEmpty(deviceId)) {
            final String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // skip the well-known shared emulator/buggy-device ANDROID_ID
                if (!"9774d56d682e549c".equals(androidId)) {
                    deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                }
                // This runs even when the skip branch left deviceId empty, so an empty string is
                // stored and the check above recomputes on each later call.
                putString("device_id",deviceId);
            } catch (UnsupportedEncodingException e) {
                // Rethrows as unchecked so callers need no try block.
                throw new RuntimeException(e);
            }
        }
        return deviceId;
    }

    public static String getAppVersionName(Context context) {
        String versionName="";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // An empty or missing name yields the same empty string as a failed lookup.
            if(versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    public static int getAppVersionCode(Context context) {
        // Starts at 1, so a failed lookup returns 1 rather than 0.
        int versionCode=1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    public static String getLongitude() {
        return getString("Longitude", "");
    }

    public static void setLongitude(String Longitude) {
        // Because null is saved as an empty string, a cleared value and a never-set value read
        // alike. The other string setters do the same.
        putString("Longitude", Longitude == null ? "" : Longitude);
    }

    public static String getLatitude() {
        return getString("Latitude", "");
    }

    public static void setLatitude(String Latitude) {
        putString("Latitude", Latitude == null ? "" : Latitude);
    }
    public static String getTicket() {
        return getString("Ticket", "");
    }

    public static void setTicket(String Ticket) {
        putString("Ticket", Ticket == null ? "" : Ticket);
    }


    public static String getMymoooSession() {
        return getString("MymoooSession", "");
    }

    public static void setMymoooSession(String MymoooSession) {
        putString("MymoooSession", MymoooSession == null ? "" : MymoooSession);
    }

    public static boolean getCanPay() {
        // Defaults to true when never set, as do CanPurchase and CanQuote.
        return getBoolean("CanPay", true);
    }

    public static void setCanPay(boolean CanPay) {
        putBoolean("CanPay", CanPay);
    }

    public static boolean getCanPurchase() {
        return getBoolean("CanPurchase", true);
    }

    public static void setCanPurchase(boolean CanPurchase) {
        putBoolean("CanPurchase", CanPurchase);
    }

    public static boolean getCanQuote() {
        return getBoolean("CanQuote", true);
    }

    public static void setCanQuote(boolean CanQuote) {
        putBoolean("CanQuote", CanQuote);
    }

    public static User getUser(){
        String json=getString("user","");
        // An absent key and a value stored by setUser(null) both come back as null, so callers
        // must check the result.
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return User.parseObject(json);
    }
    public static void setUser(User user){
        putString("user",user!=null?user.toJSONString():"");
    }
}
