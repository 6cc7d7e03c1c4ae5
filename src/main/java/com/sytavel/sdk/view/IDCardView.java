/*
 * Full-screen form that collects a real name and an ID card number and submits them for real-name
 * registration. The constructor builds the view, sets the title and wires the OK button. The close
 * button is hidden, so within this class the form is removed only after a successful request.
 * Input is checked on the device first: both fields must be non-empty, and the number must pass
 * IdCardUtil's check before IdCardController is called.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sytavel.hzcommon.utils.IdCardUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.IdCardController;

public class IDCardView extends BaseView {

    private android.widget.TextView titleText;
    private Button okBtn;
    private EditText nameText;
    private EditText idCardText;
    private ImageView returnBtn;

    public IDCardView(Activity activity) {
        super(activity);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        titleText.setText("实名信息登记");
    }

    private void initListener() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed; the ID number is checked and sent exactly as typed,
                // spaces included.
                String name = nameText.getText().toString().trim();
                String idCard = idCardText.getText().toString();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
                    IdCardUtil idCardUtil = new IdCardUtil(idCard);
                    // A result of 0 is treated as valid; any other result shows IdCardUtil's own
                    // error message.
                    if (idCardUtil.isCorrect() == 0) {
                        IdCardController.getInstance().requestIdCard(mActivity, name, idCard, new BaseController.RequestCallback() {
                            @Override
                            public void onSuccess() {
                                removeAllWindow();
                            }

                            @Override
                            public void onFaild() {
                            }
                        });
                    } else {
                        ToastUtil.showToast(mActivity, idCardUtil.getErrMsg());
                    }
                } else {
                    // Reached when either field is empty, judging the name after its trim.
                    ToastUtil.showToast(mActivity,"请输入真实信息");
                }
            }
        });
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_idcard"), null);
        // Set on this view's params before addView, so the window opens with the translucent
        // animation.
        wmParams.windowAnimations= android.R.style.Animation_Translucent;
        try {
            if (wManager != null && wmParams != null && baseView != null) {
                wManager.addView(baseView, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleText=baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","text_name"));
        returnBtn=baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","btn_close"));
        returnBtn.setVisibility(View.GONE);
        okBtn=baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","btn_ok"));
        nameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_name"));
        idCardText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_idcard"));
    }
}
