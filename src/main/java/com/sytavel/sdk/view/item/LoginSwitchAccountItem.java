/*
 * Builds one row of an account-switch list by inflating a layout looked up by name, filling it
 * from a single UserAccount, and forwarding taps to an onItemListener. The constructor stores the
 * account, position and listener before it calls initView and then initListener, because both read
 * those fields and the delete icon exists only once the layout is inflated. A tap on the row
 * reports the account as chosen, and a tap on its delete icon reports it for removal.
 */
package com.sytavel.sdk.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.R;

public class LoginSwitchAccountItem extends FrameLayout {

    private UserAccount account;
    private int index;
    private onItemListener listener;

    public LoginSwitchAccountItem(Context context, UserAccount account, int index, onItemListener listener) {
        super(context);

        this.account = account;
        this.listener = listener;
        this.index = index;
        initView(context);
        initListener();
    }

    private void initListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemClickListener(account);
            }
        });
        findViewById(R.id.sytavel_iv_account_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemDeleteListener(account);
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourceHelper.getIdByName(context, "layout", "handzonesdk_login_switch_account_item"), this);

        TextView tvName = findViewById(R.id.sytavel_tv_account_name);
        TextView tvHint = findViewById(R.id.sytavel_tv_hint);

        tvName.setText(account.getUserName());
        // Only the first row (index 0) shows the hint; other rows set it INVISIBLE rather than
        // GONE, so they keep the same layout space.
        tvHint.setVisibility(index == 0 ? VISIBLE : INVISIBLE);
        String icon = account.getAccountIcon();
        // The account's icon string is used as a drawable resource name and resolved to an id at
        // runtime.
        int iconId = ResourceHelper.getIdByName(context, "drawable", icon);
        ((ImageView)findViewById(R.id.sytavel_iv_login_type)).setImageResource(iconId);
    }

    /**
     * Shared with LoginSwitchAccountItemAdd, which passes null to OnItemClickListener to stand for
     * no existing account.
     */
    public interface onItemListener {
        void OnItemClickListener(UserAccount lastUserAccount);

        void OnItemDeleteListener(UserAccount account);
    }

}
