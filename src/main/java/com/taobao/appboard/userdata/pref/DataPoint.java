package com.taobao.appboard.userdata.pref;

/**
 * 目的：历史数据点
 */
public class DataPoint {
	/**
	 * 时间戳（毫秒值）
	 */
    public long timestamp;
    /**
     * 数据行的第二列
     */
    public String name;
    /**
     * 数据值
     */
    public double value;
}
