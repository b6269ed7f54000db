package com.alibaba.apmplus.agent.android.crashreporter;

import java.util.Map;

/**
 * crash listener.
 * 
 */
public interface ICrashCaughtListener {
    /**
     * 当前被捕获的异常
     * @param t 发生异常的线程
     * @param e 被捕获的异常
     * @return 返回自定义更多的thread dump中包含的数据. 该返回数据将作为thread dump一部分. 键值key简单慎重定义, 避免和内置字段重复.
     * 
     *         <pre>
     * for example:
     *           Map<String, Object> content = new HashMap<String, Object>();
     *           content.put("message", "excuteEXA");
     * </pre>
     */
    Map<String, Object> onCrashCaught(Thread t, Throwable e);
}
