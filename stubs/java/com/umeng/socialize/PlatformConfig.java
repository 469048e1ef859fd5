// Stand-in for the Umeng share SDK (com.umeng.socialize, not served on Maven Central): only the members the app calls.
// No platform SDK is bundled, so there is nothing to configure.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
