/*
 * Shows the user-center overlay. The constructor inflates the layout into the window manager,
 * looks up its controls and then wires them. The switch button hands off to the SDK agent's
 * account switch. The service and agreement buttons each open an SdkWebView on the same page,
 * passing the user's language and a random query value; the close button removes the overlay
 * windows. initView must run before initListener, because the listeners are attached to buttons
 * that initView finds.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.base.SDKAgent;

public class UserCenterView extends BaseView{

    private Button switchBtn; //切换账号
    private Button serviceBtn;//客户服务
    private Button privateBtn;//用户协议
    private ImageView returnBtn;
    private android.widget.TextView titleText;

	public UserCenterView(Activity context) {
		super(context);
        initView();
        initData();
        initListener();
	}

    /**
     * 初始化数据
     */
    private void initData() {

    }
    /**
     * 初始化监听
     */
    private void initListener() {
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAgent.getInstance().onSwitchAccount();
            }
        });

        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkWebView webView = new SdkWebView(mActivity);
                StringBuilder url = new StringBuilder();
                // Math.random() appends a different v value on each tap, so every load requests a
                // distinct URL. Only the title resource differs from the agreement button below.
                url.append("https://sdk.platform.example/privacy/index.html?").append("lang=").append(getUserInfo().lang).append("&v=").append(Math.random());
                webView.loadUrl(url.toString(), ResourceHelper.getStringById(mActivity,"service"));
            }
        });

        privateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkWebView webView = new SdkWebView(mActivity);
                StringBuilder url = new StringBuilder();
                url.append("https://sdk.platform.example/privacy/index.html?").append("lang=").append(getUserInfo().lang).append("&v=").append(Math.random());
                webView.loadUrl(url.toString(), ResourceHelper.getStringById(mActivity,"private_protocol"));
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing removes the overlay windows; no account or SDK state is touched.
                removeAllWindow();
            }
        });
    }

    /**
     * 初始化窗口
     */
	private void initView() {
		// A layout already held in baseView is removed first, so a second user-center layout is
		// not added on top of it.
		if(baseView!=null){
			removeAllWindow();
		}		
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity,"layout","handzonesdk_usercenter"), null);
		wmParams.windowAnimations = android.R.style.Animation_Translucent; //出入动画
		try {
			// A failed add is only logged; the lookups below still run against the inflated view
			// even though it is not attached.
			if(wManager!=null && wmParams!=null && baseView!=null) {
				wManager.addView(baseView, wmParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		switchBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","switch_btn"));
        serviceBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","service_btn"));
        privateBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","private_btn"));
        titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","text_name"));
        // The title comes from the user_center string resource; the same resource also titles the
        // web user center.
        titleText.setText(ResourceHelper.getStringById(mActivity, "user_center"));
        returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","btn_close"));

	}

}
