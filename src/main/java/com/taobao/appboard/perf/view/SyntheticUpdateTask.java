/*
 * Runnable posted by SyntheticView.updateTexts that writes the four metric strings into the view's
 * text fields on the view's thread.
 */
package com.taobao.appboard.perf.view;

class SyntheticUpdateTask implements Runnable {
	final SyntheticView syntheticView;
	
	SyntheticUpdateTask(SyntheticView view,String cpuUsage, String totalMemoryString, String trafficInfo, String fpsValue) {
		syntheticView = view;
        cpu = cpuUsage;
        mem = totalMemoryString;
        traffic = trafficInfo;
        fps = fpsValue;
    }

    public void run()
    {
        // Text views are changed only on the UI thread, so updates arrive through post and not
        // through direct calls.
        syntheticView.cpuText.setText(cpu);
        syntheticView.memText.setText(mem);
        syntheticView.trafficText.setText(traffic);
        syntheticView.fpsText.setText(fps);
    }
    
    String cpu;
    String mem;
    String traffic;
    String fps;
}
