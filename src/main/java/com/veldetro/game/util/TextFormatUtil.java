/*
 * Shortens a number for display by dividing it by a Chinese large-number unit and appending that
 * unit character.
 */
package com.veldetro.game.util;

public class TextFormatUtil {

    /**
     * Accepts Integer, Long, Double or String; any other type, or null, leaves 0 and returns "0".
     * A Double is truncated, and a non-integer String throws NumberFormatException. Division
     * truncates: 123456789 is at least 100,000 but below 1,000,000,000, so it becomes "12345万";
     * 199999 gives "19万". Values under 100,000 and negatives print in full.
     */
    public static String numFormat(Object value) {
        long longValue = 0;

        if (value instanceof Integer) {
            longValue = Long.valueOf((Integer) value).longValue(); // 转换为long类型
        } else if (value instanceof Long) {
            longValue = (Long) value;
        } else if (value instanceof Double) {
            longValue = (long) (double) (Double) value;
        } else if (value instanceof String) {
            longValue = Long.parseLong((String) value);
        }

        if (longValue >= (1_0000_0000_0000_0000L)) {
            return (longValue / (1_0000_0000_0000_0000L)) + "京";
        } else if (longValue >= (10_0000_0000_0000L)) {
            return (longValue / (1_0000_0000_0000L)) + "兆";
        } else if (longValue >= (10_0000_0000L)) {
            return (longValue / (1_0000_0000L)) + "亿";
        } else if (longValue >= (10_0000L)) {
            return (longValue / (1_0000L)) + "万";
        } else {
            return String.valueOf(longValue);
        }
    }

}
