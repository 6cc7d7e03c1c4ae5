package com.sytavel.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A TextView whose compound drawables are shown at a fixed size, set with setBounds.
 */
public class TextView extends android.widget.TextView {

    private int drawableWidth = 0;
    private int drawableHeight = 0;

    public TextView(Context context) {
        super(context);
    }

    /**
     * Width and height in dp for the drawables set afterwards.
     */
    public void setBounds(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        drawableWidth = (int) (width * density);
        drawableHeight = (int) (height * density);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            return;
        }
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            if (drawable != null) {
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
