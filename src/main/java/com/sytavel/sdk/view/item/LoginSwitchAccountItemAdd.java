/*
 * Builds the extra row of the account-switch list that offers adding an account. It inflates its
 * own layout by name, and on a tap it calls the shared listener's OnItemClickListener with null
 * instead of an account.
 */
package com.sytavel.sdk.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sytavel.hzcommon.utils.ResourceHelper;

public class LoginSwitchAccountItemAdd extends FrameLayout {

    private LoginSwitchAccountItem.onItemListener listener;


    public LoginSwitchAccountItemAdd(Context context, LoginSwitchAccountItem.onItemListener listener) {
        super(context);

        this.listener = listener;
        initView(context);
        initListener();
    }

    private void initListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null account marks this as the add entry, so receivers of OnItemClickListener
                // must handle null.
                listener.OnItemClickListener(null);
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(ResourceHelper.getIdByName(context, "layout",
                        "handzonesdk_login_switch_account_item_add"), this);
    }


}
