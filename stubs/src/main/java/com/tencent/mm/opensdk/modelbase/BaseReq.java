// Stand-in for the WeChat OpenSDK BaseReq; sends nothing over the network.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
