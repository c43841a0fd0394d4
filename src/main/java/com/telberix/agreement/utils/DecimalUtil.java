/*
 * Formats floats as strings with a fixed one or two digits after the decimal point, using the
 * default locale's separator; one method first converts Celsius to Fahrenheit.
 */
package com.telberix.agreement.utils;

import java.text.DecimalFormat;

/**
 * 类描述：  格式化数值utils
 */
public class DecimalUtil {

    /**
     * 保留一位小数
     */
    public static String decimalformat(float value) {
        // The pattern has no required integer digit, so 0.5 formats as ".5" while 36.5 gives
        // "36.5".
        DecimalFormat df = new DecimalFormat(".0");
        return df.format(value);
    }

    /**
     * decimalformatFahrenheit 摄氏度转华氏度，保留一位小数
     */
    public static String decimalformatFahrenheit(float value) {
        DecimalFormat df = new DecimalFormat(".0");
        // F = 32 + 1.8 × C; for example, 37 gives 98.6.
        float realvalue=32+((float)9/5)*value;
        return df.format(realvalue);
    }

    /**
     * 保留两位小数
     */
    public static String decimalformat2pointer(float value) {
        DecimalFormat df = new DecimalFormat(".00");
        return df.format(value);
    }

}
