/*
 * Owns a line chart overlay fed by a rolling data set. init must run before postValue, because it
 * creates the data set and time formatter and adds the chart as a top panel overlay. postValue
 * hands each point to a ChartUpdateTask posted to the chart's view thread. release removes the
 * overlay and nulls the fields, and the posted task checks those fields before it uses them.
 */
package com.taobao.appboard.perf.view;

import android.content.Context;

import com.taobao.appboard.ui.chart.CircularDataSet;
import com.taobao.appboard.ui.chart.LineChart;
import com.taobao.appboard.util.DensityUtil;
import com.taobao.appboard.util.OverlayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChartPanel {

    private Context context;
    LineChart chart;
    SimpleDateFormat timeFormat;
    CircularDataSet dataSet;

    public ChartPanel(Context context) {
        this.context = context;
        chart = new LineChart(context);
    }

    public void init() {
        // Pattern letter k is hour of day from 1 to 24, so midnight prints as 24:00:00 rather than
        // 00:00:00.
        timeFormat = new SimpleDateFormat("kk:mm:ss");
        dataSet = new CircularDataSet(20, 5);

        int padding = DensityUtil.dpToPx(this.context, 10);
        chart.setPadding(padding, padding, padding, padding);
        // ARGB 0x99000000 is black at alpha 0x99, that is 153 of 255, about 60% opaque.
        chart.setBackgroundColor(0x99000000);
        chart.setDataSet(dataSet);

        OverlayUtils.addTopPanel(this.context, chart);
    }


    public void setRange(double min, double max) {
        chart.setRange(min, max);
    }

    public void postValue(Date date, double chartValue, String label) {
        // chart is null after release, so values posted after release are dropped.
        if (null != chart) {
            chart.post(new ChartUpdateTask(this, date, chartValue, label));
        }
    }

    public void release() {
        if (null != chart) {
            OverlayUtils.removeOverlaySafely(this.context, chart);
        }
        dataSet = null;
        chart = null;
        timeFormat = null;
    }

}
