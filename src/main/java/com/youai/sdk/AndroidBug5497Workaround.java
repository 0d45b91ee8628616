/*
 * assistActivity attaches a global-layout listener to the first child of the activity's content
 * frame, and that listener alone holds the instance. On each layout pass it measures the window's
 * visible frame. When that height has changed, it sets the child's height to match.
 */
package com.youai.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-screen activity's content above the soft keyboard: when the layout changes, the
 * content view is resized to the visible frame of the window.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // Must run after setContentView; otherwise the content frame has no child and
        // getChildAt(0) returns null.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // The previous-height check prevents a loop: requestLayout starts another layout pass,
        // which sees the same height and does nothing. A zero height is skipped.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
