/*
 * Regex constant matching a code that ends in six digits.
 */
package com.telberix.agreement.contants;

/**
 * @类描述：正则表达式校验常量
 */
public class PatternConstants {

    public final static String  RegCode = "\\d{6}$"; //注册码正则表达式,以6位数字结尾

}
