package com.telberix.agreement;

/**
 * Server addresses learnt at run time (DevicePropsManager fills them from the server's replies)
 * and fixed values shared by the layers.
 */
public class Constants {
    public static String ADDR = Config.ADDR;
    public static int CONFERENCE_PORT = Config.CONFERENCE_PORT;
    public static String WEB_ADDR = Config.ADDR;
    public static int WEB_PORT = Config.WEB_PORT;

    /**
     * Device kinds for the message holders: plain cameras and AI cameras.
     */
    public static final int JFG_DEVICE = 0;
    public static final int AI_DEVICE = 1;

    /**
     * How long a binding QR code stays valid, in ms.
     */
    public static final long QRcode_validate_time = 5 * 60 * 1000L;
}
