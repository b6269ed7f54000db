// Stand-in for the dimension values of the agent's copy of the maker's metrics uploader, which
// cannot be had: it keeps the values, so that the stand-in AppMonitor can log them.
package com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        values.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
