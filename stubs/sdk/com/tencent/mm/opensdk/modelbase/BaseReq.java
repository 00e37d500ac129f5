// Stand-in for the WeChat OpenSDK's BaseReq: base of every request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
