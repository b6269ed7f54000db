// Stand-in for the dimension names of the agent's copy of the maker's metrics uploader, which
// cannot be had: it keeps the names, so that the stand-in AppMonitor can log them.
package com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> dimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }

    @Override
    public String toString() {
        return dimensions.toString();
    }
}
