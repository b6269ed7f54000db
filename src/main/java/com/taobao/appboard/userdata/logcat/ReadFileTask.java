package com.taobao.appboard.userdata.logcat;

class ReadFileTask implements Runnable{

      ReadFileTask(LogcatController controller,String name)
	 {
    	  this.outer=controller;
    	  this.fileName=name;
	 }
	 final LogcatController outer;
	 final String fileName;
	@Override
	public void run() {
		outer.readLogFile(fileName);
		 // An empty or unreadable file posts nothing, so the list is never bound.
		 if (outer.allLogs != null&&outer.allLogs.size()>0&&outer.handler!=null) {
             // refresh the views
			 outer.handler.post(outer.refreshTask);
         }
		
	}


	
}
