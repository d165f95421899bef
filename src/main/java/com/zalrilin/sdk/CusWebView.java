/*
 * A WebView whose drawing is clipped to the rounded rectangle that setRadius last built.
 */
package com.zalrilin.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/** A WebView drawn with rounded corners (the login dialog). */
public class CusWebView extends WebView {
    private final Path clip = new Path();

    public CusWebView(Context context) {
        super(context);
    }

    public void setRadius(int width, int height, float radius) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // The clip path is in view coordinates, so the canvas is shifted by the scroll offset
        // first; the corners stay fixed on screen while the page scrolls under them.
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(clip);
        canvas.translate(-getScrollX(), -getScrollY());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
