/*
 * A menu group with fixed title and icon resource ids, resolved against the Application it was
 * built with.
 */
package com.taobao.appboard.core.comp;

import android.app.Application;

/**
 * A group of the menu: a title and an icon from the resources, and the components registered with it.
 */
public class BaseComp extends AbstractBaseComp {

    private final Application mApp;
    private final int titleRes;
    private final int iconRes;

    public BaseComp(Application application, int titleRes, int iconRes) {
        mApp = application;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    @Override
    public String title() {
        // Looked up on every call, so the text follows the app's current resources.
        return mApp.getString(titleRes);
    }

    @Override
    public int iconRes() {
        return iconRes;
    }
}
