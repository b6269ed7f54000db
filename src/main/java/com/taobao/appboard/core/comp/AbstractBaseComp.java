/*
 * Base for a built-in entry with a title and an icon resource. It reacts to clicks through
 * onClick, which does nothing by default, and keeps its own list of custom AbstractComponent
 * plugins.
 */
package com.taobao.appboard.core.comp;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础 组件父类
 */
public abstract class AbstractBaseComp {

    //已注册的自定义组件
    public List mAbstractComponentList = new ArrayList() ;

    /**
     * 添加一个自定义的组件
     */
    public void registerComp(AbstractComponent abstractComp){
        // Ignores null and any component already present by equals, so each appears once.
        if(abstractComp != null && mAbstractComponentList != null && !mAbstractComponentList.contains(abstractComp)) {
            mAbstractComponentList.add(abstractComp);
        }
    }

    /**
     * 删除一个自定义的组件
     */
    public void unregisterComp(AbstractComponent abstractComp){
        if(abstractComp != null && mAbstractComponentList != null  && mAbstractComponentList.contains(abstractComp)) {
            mAbstractComponentList.remove(abstractComp);
        }
    }

    public abstract String title();
    
    public abstract int iconRes();

    /**
     * 当组件被点击的时候调用
     */
    public void onClick(){
    }
}
