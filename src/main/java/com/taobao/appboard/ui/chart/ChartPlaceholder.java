/*
 * Empty package-private class with no members or behavior.
 */
package com.taobao.appboard.ui.chart;

class ChartPlaceholder {
}
