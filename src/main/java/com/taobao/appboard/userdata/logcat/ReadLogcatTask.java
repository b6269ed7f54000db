/*
 * Worker task that dumps the live logcat into the controller. It then posts the view-binding task
 * only if lines were read and the handler still exists.
 */
package com.taobao.appboard.userdata.logcat;

class ReadLogcatTask implements Runnable{

	 ReadLogcatTask(LogcatController controller)
	 {
		 this.controller=controller;
	 }
	 final LogcatController controller;
	@Override
	public void run() {
		 controller.readLogcat();
		 if (controller.allLogs != null&&controller.allLogs.size()>0&&controller.handler!=null) {
             // refresh the views
			 controller.handler.post(controller.refreshTask);
         }
		
	}


	
}
