// Stand-in for the WeChat OpenSDK ConstantsAPI; sends nothing over the network.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    /** The command type of SendMessageToWX requests and responses. */
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
