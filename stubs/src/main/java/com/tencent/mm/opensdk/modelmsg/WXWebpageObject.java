// Stand-in for the WeChat OpenSDK WXWebpageObject; sends nothing over the network.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
