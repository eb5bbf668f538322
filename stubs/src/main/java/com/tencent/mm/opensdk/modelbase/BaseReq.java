// Stand-in for WeChat open SDK (com.tencent.mm.opensdk.modelbase): base of the requests sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
