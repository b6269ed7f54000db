/*
 * Runnable posted by ChartPanel.postValue; on the chart's thread it appends one timestamped point
 * to the panel's data set and then recomputes the chart range.
 */
package com.taobao.appboard.perf.view;

import java.util.Date;

class ChartUpdateTask implements Runnable {
	final ChartPanel panel;

	ChartUpdateTask(ChartPanel panel,Date date, double chartValue, String label) {
        this.panel = panel;
        this.date = date;
        this.chartValue = chartValue;
        this.label = label;
    }

    public void run()
    {
        // the panel may have been released before this task ran
        if(null != panel.dataSet && panel.chart != null)
        {
            // date.getTime() gives epoch milliseconds for the point, and timeFormat supplies its
            // kk:mm:ss text.
            panel.dataSet.add(date.getTime(), panel.timeFormat.format(date), chartValue, label);
            panel.chart.updateRange();
        }
    }

    Date date;
    double chartValue;
    String label;
}
