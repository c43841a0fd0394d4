/*
 * Holds fixed server host names and the web, conference and relay port numbers as constants.
 */
package com.telberix.agreement;

public class Config {
    public static final String ADDR = "iot.device-cloud.example";
    public static final String RELAY_ADDR = "yun.partner-cloud.example";
    public static final int WEB_PORT = 80;
    public static final int CONFERENCE_PORT = 443;
    public static final int RELAY_PORT = 3479;
}
