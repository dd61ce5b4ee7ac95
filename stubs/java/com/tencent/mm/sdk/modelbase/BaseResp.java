package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's answer base: errCode 0 paid, -2 the user cancelled. */
public abstract class BaseResp {
    public int errCode;
}
