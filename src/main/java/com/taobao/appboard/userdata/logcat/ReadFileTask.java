/*
 * Worker task that loads a saved log file into the controller. It posts the view-binding task to
 * the UI handler only when at least one line was read and the controller has not been released.
 */
package com.taobao.appboard.userdata.logcat;

class ReadFileTask implements Runnable{

      ReadFileTask(LogcatController controller,String name)
	 {
    	  this.controller=controller;
    	  this.fileName=name;
	 }
	 final LogcatController controller;
	 final String fileName;
	@Override
	public void run() {
		controller.readLogFile(fileName);
		 if (controller.allLogs != null&&controller.allLogs.size()>0&&controller.handler!=null) {
             // refresh the views
			 controller.handler.post(controller.refreshTask);
         }
		
	}


	
}
