// Stand-in for the WeChat OpenSDK SendMessageToWX; sends nothing over the network.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {
    /** The command type of SendMessageToWX requests and responses. */
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    /** Its type is TYPE unless the response Intent carries another one under EXTRA_TYPE. */
    public static class Resp extends BaseResp {
        private int type = TYPE;

        @Override
        public int getType() {
            return type;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            type = bundle.getInt(EXTRA_TYPE, TYPE);
        }
    }
}
