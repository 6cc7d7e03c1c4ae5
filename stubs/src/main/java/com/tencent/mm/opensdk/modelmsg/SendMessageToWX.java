// Stand-in for the WeChat OpenSDK SendMessageToWX; sends nothing over the network.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    /**
     * Its type is ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX unless the response Intent carries another
     * one under EXTRA_TYPE.
     */
    public static class Resp extends BaseResp {
        private int type = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;

        @Override
        public int getType() {
            return type;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            type = bundle.getInt(EXTRA_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        }
    }
}
