package com.sytavel.hzcommon.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * What to share: a title, a text, a link and an optional image. Every field may be null.
 */
public class ShareParams {

    private String title;
    private String text;
    private String imgUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Decodes imgUrl when it names a local file, either a plain path or a file:// Uri, that
     * exists. A remote URL, a missing file or an undecodable one gives null. Each call decodes
     * anew.
     */
    public Bitmap getBitmap() {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        try {
            String path = imgUrl;
            if (imgUrl.startsWith("file:")) {
                path = Uri.parse(imgUrl).getPath();
            } else if (imgUrl.contains("://")) {
                // http(s) and other schemes are not local files
                return null;
            }
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
    }
}
