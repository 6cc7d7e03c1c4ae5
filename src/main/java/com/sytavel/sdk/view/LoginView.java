/*
 * Builds the login overlay window. The constructor inflates a layout into the window manager,
 * fills saved accounts into a drop-down list, then wires the buttons. The password login and every
 * third-party login button share one callback: success closes all windows, and failure only hides
 * the loading wheel. Third-party buttons whose controller reports no support are removed from
 * their grid, and the whole third-party section is hidden when none remain. The register button
 * and the trailing "add" list entry both replace this window with a RegisterView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccounts;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.HuaweiController;
import com.sytavel.sdk.controller.login.PGSController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.controller.login.VKController;
import com.sytavel.sdk.view.item.LoginSwitchAccountItem;
import com.sytavel.sdk.view.item.LoginSwitchAccountItemAdd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginView extends BaseView {

    private RelativeLayout otherLayout;
    private ImageView showPassword, returnBtn,logoImg,aclistBtn;
    private Button loginBtn, facebookBtn , googleBtn , twitterBtn,huaweiBtn, vkBtn,pgsBtn;
    private android.widget.TextView registerBtn,forgetPassword;
    private EditText userNameText, passWordText;
    private android.widget.TextView titleText;
    private RelativeLayout account_list;
    private LinearLayout ll_account_list;
    /**
     * Saved accounts read in initData. Only entries with a non-empty password become list items.
     */
    private UserAccounts accounts;
    private GridLayout otherLoginBtnLayout;

    /**
     * The order matters because initData and initListener use the view fields that initView looks
     * up. Calling either one before initView would dereference null widgets.
     */
    public LoginView(Activity activity) {
        super(activity);
        initView();
        initData();
        initListener();
    }

    /**
     * The index i counts only accounts that have a password. With saved accounts [A without
     * password, B, C], B gets index 0 and fills the fields, and C gets index 1. The add item is
     * appended whenever at least one account is saved, even if every account was skipped.
     */
    private void initData() {
        titleText.setText(ResourceHelper.getStringById(mActivity,"login_usern"));
        // Clearing the container first keeps a repeated initData call from duplicating list items.
        ll_account_list.removeAllViews();
        accounts = UserAccountUtil.getUserAccountList(mActivity);
        if (accounts.size()>0){
            aclistBtn.setVisibility(View.VISIBLE);
            int i=0;
            //用户列表
            for (UserAccount item:accounts.getAccounts()){
                if (!TextUtils.isEmpty(item.getPassWord())){
                    //取第一个账户密码填写在登录界面
                    if (i==0){
                        userNameText.setText(item.getUserName());
                        passWordText.setText(item.getPassWord());
                    }
                    ll_account_list.addView(new LoginSwitchAccountItem(mActivity, item, i, new LoginSwitchAccountItem.onItemListener() {
                        @Override
                        public void OnItemDeleteListener(UserAccount item) {

                        }

                        @Override
                        public void OnItemClickListener(UserAccount item) {
                            userNameText.setText(item.getUserName());
                            passWordText.setText(item.getPassWord());
                            // The list is hidden as INVISIBLE rather than GONE, which keeps it in
                            // step with the aclistBtn toggle that checks for VISIBLE.
                            account_list.setVisibility(View.INVISIBLE);
                        }
                    }));

                    i++;
                }
            }
            //添加切换账号选项
            ll_account_list.addView(new LoginSwitchAccountItemAdd(mActivity, new LoginSwitchAccountItem.onItemListener() {
                @Override
                public void OnItemDeleteListener(UserAccount item) {

                }

                @Override
                public void OnItemClickListener(UserAccount item) {

                    // Closing this overlay before creating the registration view keeps the two
                    // windows from stacking.
                    removeAllWindow();
                    new RegisterView(mActivity);
                }
            }));
        }else{
            // With no saved accounts the toggle is hidden, so account_list stays INVISIBLE as set
            // in initView.
            aclistBtn.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Shared by the password login and each third-party login. Success closes every window
        // through removeAllWindow. Failure only dismisses the loading dialog, so the user stays on
        // this screen and can retry.
        final BaseController.RequestCallback requestCallback = new BaseController.RequestCallback() {
            @Override
            public void onSuccess() {
                removeAllWindow();
            }

            @Override
            public void onFaild() {
                dismissLoadingDialog();
            }
        };
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HZTrack.getInstance().trackEvent("hz_click_button_login");
                // The username is trimmed but the password is taken exactly as typed, so any
                // leading or trailing spaces in the password are sent.
                String username = userNameText.getText().toString().trim();
                String password = passWordText.getText().toString();
                // If either field is empty, a toast is shown and the handler returns before the
                // loading dialog opens or any request is made.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity,"length_empty"));
                    return;
                }

                showLoadingDialog();
                LoginController.getInstance().requestLogin(mActivity, username, password, requestCallback);
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeAllWindow();
                new RegisterView(mActivity);
            }
        });
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShowPassword();
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base address depends on the platform test flag. The query adds language,
                // theme, the URL-encoded game name, the game id and a random v value, so each URL
                // opened differs. UTF-8 is always supported, so the catch only satisfies the
                // checked exception.
                String forgetPasswordUrl="";
                try {
                    if (HZPlatform.getInstance().isTest)
                    {
                        forgetPasswordUrl="http://test.sdk-service.example:8083/hzsdk/userCenter/user/forgot";
                    }else {
                        forgetPasswordUrl="https://sdk.sdk-service.example/hzsdk/userCenter/user/forgot";
                    }
                    new SdkWebView(mActivity).loadUrl(forgetPasswordUrl+"?lang="+getUserInfo().lang+"&theme="+getUserInfo().theme+"&gameName="+URLEncoder.encode(getUserInfo().gameName,"UTF-8")+"&gameId="+getUserInfo().gameId+"&v="+Math.random(),ResourceHelper.getStringById(mActivity,"foget_password"));
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }
        });
        aclistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the list between VISIBLE and INVISIBLE. Picking an account also
                // sets it back to INVISIBLE.
                if(account_list.getVisibility()==View.VISIBLE)
                {
                    account_list.setVisibility(View.INVISIBLE);
                }
                else
                {
                    account_list.setVisibility(View.VISIBLE);
                }
            }
        });
        facebookBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the loading wheel is showing, the tap is ignored so a second login cannot
                // start. Each third-party button below uses the same guard before showing the
                // wheel.
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                FaceBookController.getInstance().login(mActivity, requestCallback);
            }
        });

        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                GoogleController.getInstance().login(mActivity, requestCallback);
            }
        });

        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                TwitterController.getInstance().login(mActivity, requestCallback);
            }
        });
        huaweiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                HuaweiController.getInstance().login(mActivity, requestCallback);
            }
        });

        vkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                VKController.getInstance().login(mActivity, requestCallback);
            }
        });

        pgsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WheelLoading.isShow) return;
                showLoadingDialog();
                PGSController.getInstance().login(mActivity, requestCallback);
            }
        });
    }

    private void initView() {
        // If baseView is already set, removeAllWindow runs before the field is replaced with a
        // freshly inflated layout.
        if (null != baseView) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_login"), null);
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            // Any failure to add the window is only logged. The lookups below still run against
            // the inflated baseView either way.
            if (wManager != null && wmParams != null && baseView != null) {
                wManager.addView(baseView, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_login"));
        registerBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_register"));
        userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_username"));
        passWordText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_password"));
        showPassword = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_show"));
        titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "text_name"));
        returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close"));
        // This screen shows no close button.
        returnBtn.setVisibility(View.GONE);
        aclistBtn= baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_aclist"));
        forgetPassword= baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_forget"));
        facebookBtn= baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "fb_btn"));
        googleBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","google_btn"));
        twitterBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","tw_btn"));

        otherLayout = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "otherLayout"));
        huaweiBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","huawei_btn"));
        vkBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id","vk_btn"));
        pgsBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id","pgs_btn"));
        logoImg = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","logoImg"));
        otherLoginBtnLayout = baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","otherLoginBtnLayout"));

        account_list=baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","account_list"));
        // The account list starts hidden. aclistBtn toggles it, and choosing an account hides it
        // again.
        account_list.setVisibility(View.INVISIBLE);

        ll_account_list=baseView.findViewById(ResourceHelper.getIdByName(mActivity,"id","ll_account_list"));

        if(HZConstants.isGZONE())
            logoImg.setImageResource(ResourceHelper.getIdByName(mActivity,"drawable","gzone_logo"));
        else
            logoImg.setImageResource(ResourceHelper.getIdByName(mActivity,"drawable","sytavel_sdk_logo"));

        // The two arrays are parallel: isSupport[i] describes otherLoginBtn[i]. Both must keep the
        // same order: Google, Facebook, Twitter, Huawei, VK, PGS.
        Button[] otherLoginBtn = new Button[]{googleBtn,facebookBtn,twitterBtn, huaweiBtn, vkBtn, pgsBtn};
        Boolean[] isSupport = new Boolean[]{GoogleController.getInstance().isSupport(), FaceBookController.getInstance().isSupport(), TwitterController.getInstance().isSupport(), HuaweiController.getInstance().isSupport(), VKController.getInstance().isSupport(), PGSController.getInstance().isSupport()};
        int count = 0;
        for (int i=0;i<otherLoginBtn.length;i++){
            // Unsupported buttons are removed from the grid rather than hidden. For example, if
            // only Google and VK are supported, count is 2, four buttons are removed and
            // otherLayout is shown. If none are supported, count stays 0 and the section is GONE.
            if (isSupport[i]){
                count++;
            }else{
                otherLoginBtnLayout.removeView(otherLoginBtn[i]);
            }
        }
        if (count>0)
            otherLayout.setVisibility(View.VISIBLE);
        else
            otherLayout.setVisibility(View.GONE);
    }

    /**
     * The eye icon's selected state doubles as the visibility flag. Selected shows the password in
     * plain text with the open-eye icon, and unselected masks it with the closed-eye icon. A view
     * starts unselected, so the first tap reveals the password.
     */
    public void clickShowPassword() {
        boolean isSelect = !showPassword.isSelected();
        showPassword.setSelected(isSelect);
        if (isSelect) {
            showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "eyes_open"));
            passWordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "eyes_close"));
            passWordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
