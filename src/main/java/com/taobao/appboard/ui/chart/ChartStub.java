/*
 * Empty package-private class; it declares nothing and does nothing.
 */
package com.taobao.appboard.ui.chart;

class ChartStub {
}
