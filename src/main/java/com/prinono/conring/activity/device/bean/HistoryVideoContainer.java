package com.prinono.conring.activity.device.bean;

import com.telberix.agreement.msgpack.bean.MsgTimeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The SD-card recordings of the device being played back, as one-minute MsgTimeData entries per
 * day (key yyyy-MM-dd), filled by PuzzleHistory from the device's history index.
 */
public class HistoryVideoContainer {

    private static HistoryVideoContainer instance;

    private final TreeMap<String, ArrayList<MsgTimeData>> dateMap = new TreeMap<>();

    public static synchronized HistoryVideoContainer getInstance() {
        if (instance == null) {
            instance = new HistoryVideoContainer();
        }
        return instance;
    }

    /**
     * Adds a day's entries; entries already held for that day (same begin) are kept once, and the
     * day stays ordered by begin.
     */
    public synchronized void addDateList(String date, ArrayList<MsgTimeData> list) {
        ArrayList<MsgTimeData> old = dateMap.get(date);
        if (old == null) {
            old = new ArrayList<>();
            dateMap.put(date, old);
        }
        for (MsgTimeData data : list) {
            if (!old.contains(data)) {
                old.add(data);
            }
        }
        Collections.sort(old);
    }

    /**
     * Days with recordings, newest first.
     */
    public synchronized List<String> getDateList() {
        return new ArrayList<>(dateMap.descendingKeySet());
    }

    public synchronized ArrayList<MsgTimeData> getList(String date) {
        ArrayList<MsgTimeData> list = dateMap.get(date);
        return list == null ? new ArrayList<MsgTimeData>() : new ArrayList<>(list);
    }

    public synchronized void clear() {
        dateMap.clear();
    }
}
