/*
 * Keeps a last-in-first-out stack of reusable objects, pre-filled with count instances from
 * create(). acquire pops the most recently released object, or builds a new one when the stack is
 * empty.
 */
package com.taobao.appboard.ued.hierarchy;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 一个简单的对象池
 */
abstract class ObjectPool {
    private final Deque pool;

    ObjectPool(int count) {
        pool = new ArrayDeque(count);

        for (int i = 0; i < count; ++i) {
            pool.addLast(create());
        }
    }

    void release(Object o) {
        pool.addLast(o);
    }

    protected abstract Object create();


    Object acquire() {
        if (pool.isEmpty()) {
            return create();
        }
        return pool.removeLast();
    }
}
