// Stand-in for the QQ open SDK (com.tencent.tauth, not served on Maven Central): only the members the app calls.
// QQ login/share is not part of this build, so the privacy-consent flag has nothing to switch on.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
