/*
 * Turns JSON object text into an insertion-ordered map of String values using fastjson.
 */
package com.taobao.appboard.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a JSON object, such as a net capture record or one of its header fields, into a map of
 * strings in the file's order. Blank text gives an empty map; text that isn't JSON throws.
 */
public class HeaderParser {

    public static Map parse(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        if (text != null && text.trim().length() > 0) {
            // OrderedField makes fastjson keep the text's key order, and the LinkedHashMap then
            // preserves it.
            for (Map.Entry<String, Object> entry : JSON.parseObject(text, Feature.OrderedField).entrySet()) {
                // Every value, nested or not, goes through ParseUtils.toStringValue before it is
                // stored.
                result.put(entry.getKey(), ParseUtils.toStringValue(entry.getValue()));
            }
        }
        return result;
    }
}
