/*
 * Static registry of the built-in components, shared by the whole process. Null and duplicate
 * registrations are ignored.
 */
package com.taobao.appboard.core.comp;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础组件的注册管理
 */
public class BaseCompListMgr {

    private static List sBaseCompList = new ArrayList();
  

    public static void registerBaseComp(AbstractBaseComp abstractBaseComp){
        if(abstractBaseComp != null && sBaseCompList != null && !sBaseCompList.contains(abstractBaseComp)) {
            sBaseCompList.add(abstractBaseComp);
        }
    }

    public static void unRegisterBaseComp(AbstractBaseComp abstractBaseComp){
        if(abstractBaseComp != null && sBaseCompList != null && sBaseCompList.contains(abstractBaseComp)) {
            sBaseCompList.remove(abstractBaseComp);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter the registry.
     */
    public static List getBaseCompList(){
        return sBaseCompList;
    }
}
