/*
 * Shares text or an image by sending an ACTION_SEND intent limited to the Instagram package,
 * wrapped in a chooser. The result comes back through onActivityResult. showShare keeps the
 * callback in a field, and onActivityResult reports success only for SHARE_REQUEST_CODE together
 * with RESULT_OK. For an image, the bitmap is first written as a JPEG to external storage and
 * inserted into the media store, and the resulting content URI is attached to the intent.
 */
package com.sytavel.sdk.controller.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.PermissionsUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InstagramShareController extends BaseController {

    private static InstagramShareController sInstance;
    /**
     * This request code ties the chooser's result back to this controller in onActivityResult.
     */
    private static final int SHARE_REQUEST_CODE = 123;
    private Boolean isShareBitmap = false;
    private IShareCallBack shareCallBack;

    public InstagramShareController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static InstagramShareController getInstance() {
        if (sInstance == null) {
            synchronized (InstagramShareController.class) {
                if (sInstance == null) {
                    sInstance = new InstagramShareController();
                }
            }
        }
        return sInstance;
    }

    public boolean isSupport(Activity activity) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is reported; a cancel or any other result code leaves the callback
        // unanswered.
        if (requestCode == SHARE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //分享成功
            if (shareCallBack != null) {
                shareCallBack.onShareResult(true);
            }
        }
    }


    /**
     * The callback is stored before any early return. IOException comes from writing the file.
     */
    public void showShare(Activity activity, ShareParams shareParams, IShareCallBack shareCallBack) throws IOException {
        this.shareCallBack = shareCallBack;
        Bitmap bitmap = shareParams.getBitmap();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (bitmap != null) {
            String[] permNeed = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Without both storage permissions, it requests them with code 101 and returns without
            // sharing, so the caller must call again after the grant.
            if (!PermissionsUtil.hasPermissions(activity, permNeed)) {
                PermissionsUtil.requestPermissions(activity, 101, permNeed);
                return;
            }
            // Save to a file
            String path = Environment.getExternalStorageDirectory().toString();

            String fileName = "/your_image.jpg";


            // The file name is fixed, so each image share overwrites the previous file.
            File file = new File(path + fileName);
            OutputStream fOut = new FileOutputStream(file);
            // 100 means no compression, the lower you go, the stronger the compression
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // insertImage copies the file into the media store and returns its URI as a string,
            // which the receiving app reads from EXTRA_STREAM.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getPath(), file.getName(), null));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareParams.getText());
        }
        shareIntent.setPackage("com.instagram.android");
        // The chooser title comes from the share parameters, and the result returns to
        // onActivityResult under SHARE_REQUEST_CODE.
        activity.startActivityForResult(Intent.createChooser(shareIntent, shareParams.getTitle()), SHARE_REQUEST_CODE);
    }

}
