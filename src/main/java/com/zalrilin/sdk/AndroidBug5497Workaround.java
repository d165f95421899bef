package com.zalrilin.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity's content does not shrink for the soft keyboard (adjustResize is ignored
 * with FLAG_FULLSCREEN): fit the content's height to the visible part of the window on each layout.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final ViewGroup.LayoutParams params;
    private int lastVisibleHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        if (height == lastVisibleHeight || height <= 0) {
            return;
        }
        int full = content.getRootView().getHeight();
        // more than a quarter hidden: the keyboard is up
        params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastVisibleHeight = height;
    }
}
