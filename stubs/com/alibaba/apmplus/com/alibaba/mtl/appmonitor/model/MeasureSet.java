// Stand-in for the measure set of the agent's copy of the maker's metrics uploader, which cannot
// be had: the agent registers it empty.
package com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model;

public class MeasureSet {

    public static MeasureSet create() {
        return new MeasureSet();
    }
}
