/*
 * Returns "" for null. For the five listed prefixes, it cuts any longer ICCID down to its first 19
 * characters, and it returns every other value unchanged.
 */
package com.prinono.conring.util;

public class IccidUtil {

    public static String getIccid(String iccid){
        if(iccid == null)
            return "";
        if(iccid.startsWith("898601")||iccid.startsWith("898606")||iccid.startsWith("898609")||iccid.startsWith("898603")||iccid.startsWith("898611")){
            if(iccid.length()>19)
                iccid = iccid.substring(0,19);
        }
        return iccid;
    }
}
