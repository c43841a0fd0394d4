/*
 * Integer codes for download states: NONE 0 through FINISH 5, then the merge states MERGEING 6 and
 * MERGEFINISH 7.
 */
package com.telberix.agreement.liteOrm.entity;

public class DownLoadItemStatus {
    public static final int NONE=0;
    public static final int WAITING=1;
    public static final int LOADING=2;
    public static final int PAUSE=3;
    public static final int ERROR=4;
    public static final int FINISH=5;
    public static final int MERGEING=6;
    public static final int MERGEFINISH=7;
}
