// Stand-in for the Umeng share SDK (com.umeng.socialize, not served on Maven Central): only the members the app calls.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    /** The label of a built-in platform, or the showword of a custom button. */
    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;
}
