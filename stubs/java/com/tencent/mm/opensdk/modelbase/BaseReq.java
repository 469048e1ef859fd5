// Stand-in for the WeChat open SDK (not rebuilt): only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
