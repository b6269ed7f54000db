/*
 * Converts strings to numbers and objects to text, returning defaults instead of throwing.
 */
package com.taobao.appboard.util;

public class ParseUtils {

    public static long parseLong(String value) {
        long result = 0;
        try {
            // Null, empty, malformed input such as "12a", or an out-of-range value gives 0 after
            // logging, so a parsed 0 cannot be told apart from a failure.
            result = Long.parseLong(value);
        } catch (Exception e) {
            Logger.log("", e);
        }
        return result;
    }

    public static String toStringValue(Object obj) {
        // Null becomes "". Boxed numbers, booleans and characters give the same text as
        // String.valueOf; for example, Integer 5 gives "5" and Double 1.5 gives "1.5".
        if (obj == null) {
            return "";
        } else if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Integer) {
            return "" + Integer.valueOf((Integer) obj);
        } else if (obj instanceof Long) {
            return "" + Long.valueOf((Long) obj);
        } else if (obj instanceof Double) {
            return "" + Double.valueOf((Double) obj);
        } else if (obj instanceof Float) {
            return "" + Float.valueOf((Float) obj);
        } else if (obj instanceof Short) {
            return "" + Short.valueOf((Short) obj);
        } else if (obj instanceof Byte) {
            return "" + Byte.valueOf((Byte) obj);
        } else if (obj instanceof Boolean) {
            return Boolean.valueOf((Boolean) obj).toString();
        } else if (obj instanceof Character) {
            return Character.valueOf((Character) obj).toString();
        } else {
            return obj.toString();
        }
    }

    public static double parseDouble(String value) {
        double result = 0;
        try {
            // Accepts forms such as "1e3" (1000.0). Anything unparsable, or null, is logged and
            // yields 0.0.
            result = Double.parseDouble(value);
        } catch (Exception e) {
            Logger.log("", e);
        }
        return result;
    }

}
