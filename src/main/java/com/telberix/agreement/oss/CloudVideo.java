package com.telberix.agreement.oss;

/**
 * One segment of a cloud play list: begin in ms (from the segment name), duration in seconds,
 * url the segment name.
 */
public class CloudVideo {
    public long begin;
    public double duration;
    public String url;

    @Override
    public String toString() {
        return "CloudVideo{begin=" + begin + ", duration=" + duration + ", url='" + url + "'}";
    }
}
