// Stand-in for the WeChat OpenSDK BaseResp; sends nothing over the network.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * A response from WeChat. It travels as Intent extras: EXTRA_ERR_CODE (int), EXTRA_ERR_STR and
 * EXTRA_TRANSACTION (Strings); subclasses add their own (SendMessageToWX.Resp: EXTRA_TYPE).
 */
public abstract class BaseResp {
    public static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    public static final String EXTRA_ERR_STR = "wx_stand_in_err_str";
    public static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";
    public static final String EXTRA_TYPE = "wx_stand_in_type";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE);
        errStr = bundle.getString(EXTRA_ERR_STR);
        transaction = bundle.getString(EXTRA_TRANSACTION);
    }
}
