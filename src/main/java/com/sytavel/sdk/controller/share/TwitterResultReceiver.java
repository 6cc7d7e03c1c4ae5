/*
 * Shows a short toast when a broadcast arrives: success when the action equals the tweet
 * composer's upload-success action, failure for any other action.
 */
package com.sytavel.sdk.controller.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class TwitterResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive (Context context, Intent intent){
            boolean success = intent.getAction().equals("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
            String message = success ? "分享成功！" : "分享失败！";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
