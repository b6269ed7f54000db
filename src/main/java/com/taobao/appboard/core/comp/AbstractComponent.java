/*
 * Base for plugin components: keeps the Application given at construction in mApp for subclasses.
 * Subclasses supply the title, icon, click handling, closing and device support check.
 */
package com.taobao.appboard.core.comp;

import android.app.Application;
import android.content.Context;

/**
 * 插件组件的父类
 */
public abstract class AbstractComponent {

    protected Application mApp ;

    public AbstractComponent(Application application){
        mApp = application ;
    }

    /**
     * 组件名字的定义
     */
    public abstract String title();

    /**
     * 表示的图片资源id
     */
    public abstract int iconRes();

    /**
     *  组件对应的界面点击后按钮触发
     */
    public abstract boolean onClick(Context context);

    /**
     * 关闭组件
     */
    public abstract void onClose();

    /**
     * 是否设备支持
     */
    public abstract boolean isDeviceSupport();
}
