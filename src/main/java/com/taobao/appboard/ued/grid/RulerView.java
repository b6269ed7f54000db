/*
 * Draws a ruler with a tick every 5 px along the view's width (orientation 0) or height
 * (orientation 1); any other orientation value draws nothing. init converts the tick lengths, text
 * size and padding from dp to px and reads the color and orientation from XML attributes.
 * onMeasure keeps the parent's size along the ruler and fixes its thickness across. onDraw picks
 * the drawing routine from the orientation.
 */
package com.taobao.appboard.ued.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.taobao.appboard.R;

/**
 * 刻度尺视图，可横向或纵向
 */
public class RulerView extends View {

    private Paint paint;

    private int orientation = 0; //0 horizontal 1 vertical

    private int longTickLength, shortTickLength, padding, textSize;

    public RulerView(Context context) {
        super(context);
        init(context, null);
    }

    public RulerView(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public RulerView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context, set);
    }

    private void init(Context context, AttributeSet attrs) {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a density of 2 this gives 80 px long ticks and 40 px short ticks; the int cast
        // truncates any fraction.
        longTickLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
        shortTickLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);

        int rulerColor = Color.BLACK;

        if (attrs != null) {
            // Color and orientation are read only when the view is inflated with attributes; the
            // one-argument constructor keeps black and horizontal. The finally block recycles the
            // TypedArray even if a read throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AbRulerView, 0, 0);
            try {
                rulerColor = a.getColor(R.styleable.AbRulerView_abRulerColor, Color.BLACK);
                orientation = a.getInteger(R.styleable.AbRulerView_abRulerOrientation, 0);
            } finally {
                a.recycle();
            }
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(rulerColor);
        paint.setTextSize(textSize);
        // Centered alignment puts the middle of each label on the coordinate passed to drawText.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawHorizontalRuler(Canvas canvas) {
        int w = getWidth();
        // Label baseline sits one padding below the end of a long tick, so the text hangs under
        // the tick marks.
        int ty = (padding + longTickLength);
        for (int i = 0; i <= w; i += 5) {
            // Each 5 px step draws a tick; for i = 200 the tick is long and labelled "200", while
            // i = 0 gets a short unlabelled tick because isMajorTick excludes 0.
            boolean big = isMajorTick(i, 100);
            canvas.drawLine(i, 0, i, (big ? longTickLength : shortTickLength), paint);
            if (big) {
                canvas.drawText(String.valueOf(i), i, ty, paint);
            }
        }
    }

    /**
     * True only for positive multiples of scale: with scale 100, 0 and 105 give false, while 100
     * and 300 give true.
     */
    private boolean isMajorTick(int i, int scale) {
        return i % scale == 0 && i > 0;
    }

    private void drawVerticalRuler(Canvas canvas) {
        int h = getHeight();
        int tx = (padding + longTickLength);
        for (int i = 0; i <= h; i += 5) {
            boolean big = isMajorTick(i, 100);
            // Ticks grow rightward from the left edge; each label is centered horizontally on
            // padding plus the long tick length, with its baseline at the tick's y.
            canvas.drawLine(0, i, (big ? longTickLength : shortTickLength), i, paint);
            if (big) {
                canvas.drawText(String.valueOf(i), tx, i, paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (orientation) {
            case 0:
                drawHorizontalRuler(canvas);
                break;
            case 1:
                drawVerticalRuler(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (orientation == 0) {
            // Thickness is long tick plus text size plus padding, e.g. 80 + 28 + 6 = 114 px at
            // density 2, while the length comes from the parent's spec.
            setMeasuredDimension(measureWidth, longTickLength + textSize + padding);
        } else {
            setMeasuredDimension(longTickLength + textSize + padding, measureHeight);
        }
    }
}
