package com.taobao.appboard.ued.hierarchy;

import android.content.Context;
import android.graphics.Camera;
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

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayDeque<LayerInfo> layers = new ArrayDeque<LayerInfo>();
    private final int[] rootLocation = new int[2];
    private final int[] location = new int[2];
    /** Distance between two depths: 15dp. */
    private final float layerSpacing;

    private LayerProvider layerProvider = new LayerProvider(this, POOL_SIZE);
    private ViewGroup rootView;
    private boolean layerInteractionEnabled;
    // Starts a little turned, so that the layers are apart at once.
    private float turnX = -10f;
    private float turnY = 15f;
    private float lastX;
    private float lastY;

    public ScalpelFrameLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        layerSpacing = 15 * density;
        // The eye moves back with the density, so that the perspective looks alike on every screen.
        camera.setLocation(0, 0, -8 * density);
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
        layerProvider = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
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
            layer.clear();
            layerProvider.release(layer);
        }
    }

    /**
     * The root's centre goes to the frame's centre; the layer at depth moves towards the eye by
     * depth spacings, then the stack is turned. A group draws its background alone, as its
     * children get layers of their own; any other view draws whole.
     */
    private void drawLayer(Canvas canvas, View view, int depth) {
        camera.save();
        camera.rotateX(turnX);
        camera.rotateY(turnY);
        camera.translate(0, 0, -depth * layerSpacing);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-rootView.getWidth() / 2f, -rootView.getHeight() / 2f);
        matrix.postScale(SCALE, SCALE);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);

        view.getLocationOnScreen(location);
        canvas.save();
        canvas.concat(matrix);
        canvas.translate(location[0] - rootLocation[0], location[1] - rootLocation[1]);
        if (view instanceof ViewGroup) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            }
        } else {
            view.draw(canvas);
        }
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
                turnY = limitTurn(turnY + (event.getX() - lastX) / getWidth() * TURN_PER_SPAN);
                turnX = limitTurn(turnX - (event.getY() - lastY) / getHeight() * TURN_PER_SPAN);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        return true;
    }

    private static float limitTurn(float degrees) {
        return Math.max(-MAX_TURN, Math.min(MAX_TURN, degrees));
    }
}
