/*
 * Runnable that calls the controller's bindViews when run. The controller's file-reading
 * constructor uses it as the refresh task.
 */
package com.taobao.appboard.userdata.logcat;

class BindViewsRunnable implements Runnable{
     BindViewsRunnable(LogcatController controller)
     {
    	 this.controller=controller;
     }
     final LogcatController controller;
     
	@Override
	public void run() {
		 // bind the views
        controller.bindViews();

	}

}
