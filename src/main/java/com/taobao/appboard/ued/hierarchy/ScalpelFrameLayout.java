/*
 * dispatchDraw walks rootView's tree breadth first using pooled LayerInfo entries, and draws each
 * visible view through drawLayer on top of this frame's own children. onTouchEvent changes turnX
 * and turnY and invalidates, so the next draw uses the new angles. destroy drops the root and the
 * pool, after which nothing more is drawn.
 */
package com.taobao.appboard.ued.hierarchy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayDeque;

/**
 * Draws the view tree of another root as layers, one per depth, stacked along the depth axis and
 * seen turned; with layer interaction on, a one-finger drag turns the stack.
 */
public class ScalpelFrameLayout extends FrameLayout {

    /** Layers kept in the pool; a deeper walk builds more. */
    private static final int POOL_SIZE = 32;
    /** Degrees a drag across the whole frame turns the stack; each axis stops at MAX_TURN. */
    private static final float TURN_PER_SPAN = 90f;
    private static final float MAX_TURN = 60f;
    /** The stack is drawn smaller, so that its turned edges stay on screen. */
    private static final float SCALE = 0.6f;

    /**
     * matrix, values and the two location arrays are reused on every draw instead of being
     * allocated per layer.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * The stroke width stays at 0, the hairline default, so outlines stay one pixel wide whatever
     * the scale.
     */
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The walk's work queue. It is empty between draws, because every entry taken out is released
     * to the pool.
     */
    private final ArrayDeque<LayerInfo> layers = new ArrayDeque<LayerInfo>();
    private final int[] rootLocation = new int[2];
    private final int[] location = new int[2];
    /** Distance between two depths: 25dp. */
    private final float layerSpacing;

    private LayerProvider layerProvider = new LayerProvider(this, POOL_SIZE);
    private ViewGroup rootView;
    private boolean layerInteractionEnabled;
    // Starts a little turned, so that the layers are apart at once.
    private float turnX = -10f;
    private float turnY = 20f;
    /**
     * Holds the last touch point, so each move turns the stack by only its own distance.
     */
    private float lastX;
    private float lastY;

    public ScalpelFrameLayout(Context context) {
        super(context);
        // For example, density 3 gives 75px between depths.
        layerSpacing = 25 * context.getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.rgb(0x99, 0x99, 0x99));
    }

    /**
     * The root whose tree is drawn; null draws nothing.
     */
    public void setRootView(ViewGroup root) {
        rootView = root;
        invalidate();
    }

    public void setLayerInteractionEnabled(boolean enabled) {
        layerInteractionEnabled = enabled;
    }

    public void destroy() {
        rootView = null;
        // With the pool gone, dispatchDraw returns at its null check.
        layerProvider = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This frame's own children are drawn first, and the layers go on top of them.
        super.dispatchDraw(canvas);
        if (rootView == null || layerProvider == null) {
            return;
        }
        rootView.getLocationOnScreen(rootLocation);
        // Breadth first, so that deeper layers are drawn later, over their parents.
        LayerInfo first = (LayerInfo) layerProvider.acquire();
        first.assign(rootView, 0);
        layers.add(first);
        while (!layers.isEmpty()) {
            LayerInfo layer = layers.removeFirst();
            View view = layer.view;
            // A view that is not VISIBLE is skipped together with its whole subtree, because its
            // children are never queued.
            if (view.getVisibility() == View.VISIBLE) {
                drawLayer(canvas, view, layer.index);
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        LayerInfo child = (LayerInfo) layerProvider.acquire();
                        child.assign(group.getChildAt(i), layer.index + 1);
                        layers.add(child);
                    }
                }
            }
            // Cleared, then handed back to the pool whether or not it was drawn.
            layer.clear();
            layerProvider.release(layer);
        }
    }

    /**
     * The stack is turned by turnY about the vertical axis, then by turnX about the horizontal one,
     * and seen straight on: a point (x, y) of the layer at depth d, d spacings towards the eye,
     * lands at x cosY + z sinY, x sinY sinX + y cosX - z cosY sinX, with the root's centre in the
     * middle of the frame. A group draws its background alone, as its children get layers of their
     * own; any other view draws whole.
     */
    private void drawLayer(Canvas canvas, View view, int depth) {
        double y = Math.toRadians(turnY);
        double x = Math.toRadians(turnX);
        float z = depth * layerSpacing;
        // Because values is reused, MSKEW_X, MPERSP_0 and MPERSP_1 keep the 0 they had at
        // construction, and with MPERSP_2 at 1 the result stays affine.
        values[Matrix.MSCALE_X] = (float) Math.cos(y);
        // For example, with turnY at 20°, depth 2 and 50px spacing (density 2), z is 100 and x
        // shifts by 100 × sin 20°, about 34px, before scaling and about 21px after.
        values[Matrix.MTRANS_X] = (float) (z * Math.sin(y));
        values[Matrix.MSKEW_Y] = (float) (Math.sin(y) * Math.sin(x));
        values[Matrix.MSCALE_Y] = (float) Math.cos(x);
        values[Matrix.MTRANS_Y] = (float) (-z * Math.cos(y) * Math.sin(x));
        values[Matrix.MPERSP_2] = 1;
        matrix.setValues(values);
        // The order applied to a point is: move the root's centre to the origin, apply the turn,
        // shrink to 0.6, then move to this frame's centre.
        matrix.preTranslate(-rootView.getWidth() / 2f, -rootView.getHeight() / 2f);
        matrix.postScale(SCALE, SCALE);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);

        view.getLocationOnScreen(location);
        canvas.save();
        canvas.concat(matrix);
        // Applied after concat, so it acts first: the view is placed at its on-screen offset from
        // the root, then turned with the stack.
        canvas.translate(location[0] - rootLocation[0], location[1] - rootLocation[1]);
        if (view instanceof ViewGroup) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            }
        } else {
            view.draw(canvas);
        }
        // Every layer gets an outline of its own bounds, even one with nothing drawn.
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), outlinePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!layerInteractionEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag across the full width turns 90°: 540px right on a 1080px frame adds 45°
                // to turnY, so 20 becomes 65 and is held at 60.
                turnY = limitTurn(turnY + (event.getX() - lastX) / getWidth() * TURN_PER_SPAN);
                // The sign is flipped, so moving the finger down lowers turnX.
                turnX = limitTurn(turnX - (event.getY() - lastY) / getHeight() * TURN_PER_SPAN);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the move events coming to this view.
        return true;
    }

    private static float limitTurn(float degrees) {
        return Math.max(-MAX_TURN, Math.min(MAX_TURN, degrees));
    }
}
