/*
 * Subclass of ObjectPool, constructed with a max value passed to ObjectPool, whose create returns
 * a new, empty LayerInfo; it also keeps the ScalpelFrameLayout it was built for.
 */
package com.taobao.appboard.ued.hierarchy;

class LayerProvider extends ObjectPool {
    final ScalpelFrameLayout layout;

    LayerProvider(ScalpelFrameLayout scalpelFrameLayout, int max) {
        super(max);
        layout = scalpelFrameLayout;
    }

    protected LayerInfo createInfo() {
        return new LayerInfo();
    }

    @Override
    protected Object create() {
        return createInfo();
    }
}
