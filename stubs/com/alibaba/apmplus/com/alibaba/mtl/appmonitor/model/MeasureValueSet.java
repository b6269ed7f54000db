// Stand-in for the measure values of the agent's copy of the maker's metrics uploader, which
// cannot be had: the agent commits it empty.
package com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model;

public class MeasureValueSet {

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }
}
