/*
 * setRadius stores a rounded-rectangle path and replaces the layout params with the given size;
 * draw clips to that path before the page is drawn.
 */
package com.youai.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A WebView with rounded corners: setRadius sizes it and clips its drawing to that rounded
 * rectangle.
 */
public class CusWebView extends WebView {

    private Path clipPath;

    public CusWebView(Context context) {
        super(context);
    }

    public void setRadius(int width, int height, int radius) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Until setRadius is called the path is null and the view draws without clipping.
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }
}
