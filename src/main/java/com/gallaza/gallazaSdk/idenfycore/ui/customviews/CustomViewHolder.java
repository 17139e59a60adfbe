/*
 * Covers the whole view with an overlay colour and punches a see-through window in it, with a 2dp
 * stroked border around that window. The window exists only after setValuesForRectangle has stored
 * the boundaries and built the clearing paint; until then onDraw paints just the overlay fill.
 * Each time it draws, onDraw fills the overlay, then clears a slightly larger rectangle, then
 * strokes the exact boundaries.
 */
package com.gallaza.gallazaSdk.idenfycore.ui.customviews;

import app.ids.ColorRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import b1.DisplayUtils;

/**
 * Draws a colored overlay with a transparent cut-out and, when set, a stroked rectangle border.
 */

public class CustomViewHolder extends View {
    public int transparentBackgroundColor = getResources().getColor(ColorRes.transparentBackground);
    Paint strokeRectangle = new Paint();
    int left;
    int top;
    int right;
    int bottom;
    int layoutWidth;
    int layoutHeight;
    Rect rectangle;
    RectF transParentBackground;

    private boolean shouldDrawRectangle = true;

    private Paint mBackgroundPaint;

    public CustomViewHolder(Context context, AttributeSet setAttrs) {
        super(context, setAttrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shouldDrawRectangle) {
            // Each draw overwrites this public field with the overlay colour, so a value assigned
            // to it from outside never reaches the canvas.
            transparentBackgroundColor = getResources().getColor(ColorRes.overlayBackground);
            canvas.drawColor(transparentBackgroundColor);
            // Both are null until setValuesForRectangle runs, so the cut-out is skipped and only
            // the overlay fill is drawn.
            if (transParentBackground != null && mBackgroundPaint != null) {
                canvas.drawRect(transParentBackground, mBackgroundPaint);
            }

            strokeRectangle.setStyle(Paint.Style.STROKE);
            strokeRectangle.setColor(getResources().getColor(ColorRes.rectangleStroke));
            strokeRectangle.setStrokeWidth(DisplayUtils.dpToPx(2));

            if (rectangle != null && shouldDrawRectangle) {
                canvas.drawRect(rectangle, strokeRectangle);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layoutHeight != h || layoutWidth != w) {
            layoutHeight = h;
            layoutWidth = w;
        }
    }


    public void setValuesForRectangle(int leftBoundary, int topBoundary, int rightBoundary, int bottomBoundary) {

        shouldDrawRectangle = true;

        left = leftBoundary;
        top = topBoundary;
        right = rightBoundary;
        bottom = bottomBoundary;

        // Only the horizontal edges are put in order; top and bottom are stored as given. For
        // example, (300, 10, 100, 200) gives left 100 and right 300.
        if (left > right) {
            right = left;
            left = rightBoundary;
        }

        // The CLEAR transfer mode erases pixels in the layer it draws into, so drawing into the
        // view's own hardware layer removes the overlay and shows what lies behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The cleared area reaches 3 pixels past the stroked rectangle on each side. For example,
        // left 100 and top 50 clear from (97, 47).
        int gap = 3;

        transParentBackground = new RectF(left - gap, top - gap, right + gap, bottom + gap);
        rectangle = new Rect(left, top, right, bottom);

    }




}
