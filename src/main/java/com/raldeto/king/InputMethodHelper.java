package com.raldeto.king;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the content above the soft keyboard: when the visible part of the window shrinks, the
 * content view's height follows it, and goes back when the keyboard closes.
 */
public class InputMethodHelper {

	private final View content;
	private final FrameLayout.LayoutParams params;
	private int lastVisibleHeight;

	public static void assistActivity(Activity activity) {
		new InputMethodHelper(activity);
	}

	private InputMethodHelper(Activity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		params = (FrameLayout.LayoutParams) content.getLayoutParams();
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect r = new Rect();
		content.getWindowVisibleDisplayFrame(r);
		int visibleHeight = r.bottom - r.top;
		if (visibleHeight == lastVisibleHeight) {
			return;
		}
		int fullHeight = content.getRootView().getHeight();
		// more than a quarter of the window hidden: the keyboard is up
		params.height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight : FrameLayout.LayoutParams.MATCH_PARENT;
		content.requestLayout();
		lastVisibleHeight = visibleHeight;
	}
}
