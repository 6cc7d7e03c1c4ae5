/*
 * Builds a bottom-anchored share sheet whose entries depend on which share controllers report
 * support when the dialog is constructed. The constructor fills three parallel lists (label, icon,
 * type key) and lays them out as rows of up to three tappable cells, followed by a cancel strip;
 * onCreate later installs that prebuilt view. Tapping a cell closes the dialog and passes the
 * stored share parameters and callback to the controller matching that cell's type key. It then
 * tells any registered listener the cell's index. The context must be an Activity, because the
 * support checks and the share calls cast it to one.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.sdk.R;
import com.sytavel.sdk.controller.share.FaceBookShareController;
import com.sytavel.sdk.controller.share.InstagramShareController;
import com.sytavel.sdk.controller.share.TwitterShareController;
import com.sytavel.sdk.controller.share.WechatShareController;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: ShareDialog
 * @Description: 分享页面显示控制类
 */
public class ShareDialog extends BaseDialog {
    /**
     * Reports a tapped share cell by its index into the entry lists, after the matching share
     * controller has been called.
     */
    public interface OnClickListener{
        //设置OnClickListener接口，用于回调监听事件；
        void OnClick(View v,int position);
    }

    /**
     * Labels, icon resource ids and type keys are parallel lists: index i in each describes the
     * same entry, so all three must always be appended together.
     */
    private ArrayList mTexts = new ArrayList();
    private ArrayList mImgs = new ArrayList();
    /**
     * These keys are the exact strings that MyOnClickListener compares against. If one side
     * changes without the other, that cell only closes the dialog and notifies the listener.
     */
    private ArrayList mShareType = new ArrayList();
    private OnClickListener mListener; //是一个全局对象，用了进行回调；
    private ShareParams mShareParams;
    private IShareCallBack mShareCallBack;


    public ShareDialog(Context context, ShareParams shareParams, IShareCallBack shareCallBack) {
        super(context);

        // The view is built before the share params and callback are stored. That works only
        // because initView reads neither, and it fixes the set of entries at construction time.
        mCreateView = initView();
        this.mShareParams = shareParams;
        this.mShareCallBack = shareCallBack;
    }

    /**
     * 初始化View
     */
    private View initView(){

        //1.动态获取，是否有可用的第三方分享Facebook
        if(FaceBookShareController.getInstance().isSupport()){
            mTexts.add("Facebook");
            mImgs.add(R.drawable.sytavel_login_fb2);
            mShareType.add("Facebook");
        }
        if(WechatShareController.getInstance().isSupport()){
            mTexts.add("Wechat");
            mImgs.add(R.drawable.sytavel_login_wx2);
            mShareType.add("Wechat");

            mTexts.add("Wechat Moments");
            mImgs.add(R.drawable.sytavel_login_wxpyq2);
            mShareType.add("WechatMoments");
        }
        // These two checks receive the context cast to Activity, so a non-Activity context fails
        // here with a ClassCastException.
        if(InstagramShareController.getInstance().isSupport((Activity) mContext)){
            mTexts.add("Instagram");
            mImgs.add(R.drawable.sytavel_login_instagram);
            mShareType.add("Instagram");
        }
        if(TwitterShareController.getInstance().isSupport((Activity) mContext)){
            mTexts.add("Twitter");
            mImgs.add(R.drawable.sytavel_login_twitter);
            mShareType.add("Twitter");
        }

        // len is the number of supported entries. When it is zero the loop adds no rows, and only
        // the top strip and the cancel strip remain.
        final int len = mTexts.size();
        LinearLayout  ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(ll_param);
        ll.setBackgroundColor(Color.LTGRAY);
        ll.setOrientation(LinearLayout.VERTICAL);

        // An empty white strip, mDensity*10 pixels tall, that serves as padding above the icon
        // rows.
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mDensity*10);
        tv_param.bottomMargin = 0;
        tv.setLayoutParams(tv_param);
        tv.setText("");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);

        ll.addView(tv);

        // i walks the entries and k counts rows; each row takes entries while i is below 3k. With
        // five entries, row one holds indices 0 to 2 and row two holds 3 and 4.
        int i =0, k=0;
        while (i<len) {
            k++;

            {
                LinearLayout linearLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll_param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f);
                linearLayout.setLayoutParams(ll_param2);
                linearLayout.setBackgroundColor(Color.WHITE);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ll.addView(linearLayout);

                for (; i < k * 3 && i < len; i++) {
                    TextView ntv = new TextView(mContext);
                    // Each cell is a fixed third of the screen width, so a partly filled last row
                    // keeps its cells at that width instead of stretching them.
                    LinearLayout.LayoutParams ntv_param = new LinearLayout.LayoutParams(mScreenWidth / 3, ViewGroup.LayoutParams.FILL_PARENT);
                    ntv_param.topMargin = mDensity * 10;
                    ntv_param.bottomMargin = mDensity * 10;
                    ntv.setLayoutParams(ntv_param);
                    ntv.setBounds(50, 50);
                    ntv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable((Integer) mImgs.get(i)), null, null);//获取图片
                    ntv.setText(mTexts.get(i).toString());
                    ntv.setGravity(Gravity.CENTER);


                    // The listener captures the entry index i, which is how a tap is mapped back
                    // to its type key.
                    ntv.setOnClickListener(new MyOnClickListener(i));//给子view设置点击事件
                    linearLayout.addView(ntv);
                }
            }
        }

        TextView tv2 = new TextView(mContext);
        LinearLayout.LayoutParams tv2_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mDensity*50);
        tv2_param.topMargin = 1;
        tv2.setLayoutParams(tv2_param);
        tv2.setText(R.string.cancel);
        tv2.setTextColor(Color.BLACK);
        tv2.setTextSize(16);
        tv2.setGravity(Gravity.CENTER);
        tv2.setBackgroundColor(Color.WHITE);
        // Cancel only closes the dialog; neither the share callback nor the click listener is
        // invoked.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.cancel();
            }
        });
        ll.addView(tv2);
        return ll;
    }

    /**
     * 外部调用，设置点击监听事件
     */
    public void setOnClickListener(OnClickListener l){
        mListener = l;
    }

    /**
     * Full screen width plus bottom gravity anchors the sheet to the bottom edge. It needs the
     * dialog's window, so it is called from onCreate after the content is set.
     */
    private void setLayout(){
        Window window = ShareDialog.this.getWindow();
        android.view.WindowManager.LayoutParams params =window.getAttributes();
        params.width = mScreenWidth;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires the no-title request before setContentView. The transparent
        // background removes the default dialog frame around the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 在这里添加layout
        setContentView(mCreateView);
        setLayout();
    }

    /**
     * 内部类，监听事件
     */
    public class MyOnClickListener implements View.OnClickListener{
        /**
         * Index into the three entry lists, fixed when the cell is built.
         */
        private int mPosition;
        public MyOnClickListener(int i) {
            mPosition=i;
        }
        @Override
        public void onClick(View v) {
            // The dialog is closed before sharing starts, so the share flow runs with the sheet
            // already gone.
            ShareDialog.this.cancel();
            if(mShareType.get(mPosition).equals("Facebook")){
                FaceBookShareController.getInstance().showShare((Activity)mContext, mShareParams, mShareCallBack);
            }else if(mShareType.get(mPosition).equals("Wechat")){
                WechatShareController.getInstance().showShare((Activity)mContext,"Wechat", mShareParams, mShareCallBack);
            }else if(mShareType.get(mPosition).equals("WechatMoments")){
                WechatShareController.getInstance().showShare((Activity)mContext,"WechatMoments", mShareParams, mShareCallBack);
            }else if(mShareType.get(mPosition).equals("Instagram")){
                // Both of these controllers declare IOException. For Instagram it is reported to
                // the callback as a failed share, while the Twitter branch below rethrows it
                // unchecked.
                try {
                    InstagramShareController.getInstance().showShare((Activity)mContext, mShareParams, mShareCallBack);
                } catch (IOException e) {
                    // An IOException from the controller is a failed share.
                    if (mShareCallBack != null) {
                        mShareCallBack.onShareResult(false);
                    }
                }
            }else if(mShareType.get(mPosition).equals("Twitter")){
                try {
                    TwitterShareController.getInstance().showShare((Activity)mContext, mShareParams, mShareCallBack);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // Runs after the controller call returns, for any tapped cell. If a controller call
            // throws out of this method, the listener is not reached.
            if(mListener!=null){
                mListener.OnClick(v,mPosition);//回调
            }
        }
    }




}
