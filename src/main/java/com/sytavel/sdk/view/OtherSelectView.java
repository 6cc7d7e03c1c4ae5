/*
 * Shows a payment-mode choice window for one Payment. The official button asks the PayController
 * to pay and closes the window only when that call returns true. The other button opens the
 * payment in a SdkWebView and closes, and the close button just closes. removeAllWindow is
 * overridden to unregister this view's activity callback from SDKAgent before removing its view.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.PayController;

public class OtherSelectView extends BaseView {

    public RelativeLayout officialBtn;
    public Button otherBtn;
    public ImageView returnBtn, officialIcon;
    public android.widget.TextView titleText, officialText;

    public Payment mData;
    public PayController payController;

    /**
     * The payment and controller are stored before initView and initListener run, because the
     * click handlers read them.
     */
    public OtherSelectView(Activity activity, Payment payment, PayController controller) {
        super(activity);
        this.mData = payment;
        this.payController = controller;

        initView();
        initListener();
    }

    public void initListener() {
        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SdkWebView(mActivity).loadPay(mData);
                removeAllWindow();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllWindow();
            }
        });

        officialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If requestOfficialPay returns false, the window stays open so the user can still
                // choose the other mode.
                if (payController.requestOfficialPay(mActivity, mData))
                    removeAllWindow();
            }
        });
    }

    public void initView() {
        if (null != baseView) {
            removeAllWindow();
            return;
        }

        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_kf"), null);
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            if (wManager != null && wmParams != null && baseView != null) {
                wManager.addView(baseView, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        otherBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_other"));
        officialBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_official"));
        returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close"));
        titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "text_name"));
        officialText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "officialText"));
        officialIcon = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "officialIcon"));

        titleText.setText(ResourceHelper.getStringById(mActivity, "kf_mode"));
    }

    @Override
    public void removeAllWindow() {
        // removeViewImmediate detaches the view synchronously. An exception from either step is
        // logged and not rethrown.
        try {
            SDKAgent.getInstance().removeActivityCallback(this);
            wManager.removeViewImmediate(baseView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
