/*
 * Part of the stand-in for the device cloud (see CloudServer): the camera's SD card as the
 * SD-playback screen asks it. The history index (14 -> 28: [28, cid, session, way,
 * {dayStartSec: [[video, mode] x 180]}], each [video, mode] one 8-minute unit, bit i minute i) and
 * play from a time (11 -> 13: [13, cid, session, time, err], err 0 with the start of the first
 * recording at or after the time, 1 when there is none). Recordings are kept per device and
 * channel, in whole minutes; tests add them with addRecording.
 */
package standin.cloud;

import org.msgpack.type.Value;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class HistoryHandlers {
    private static final Map<CloudServer, HistoryHandlers> BY_CLOUD = new ConcurrentHashMap<>();
    private static final int UNITS_PER_DAY = 24 * 60 / 8;

    /** cid + "/" + channel -> start (s) of each recorded minute. */
    private final Map<String, NavigableSet<Long>> minutes = new ConcurrentHashMap<>();

    public static HistoryHandlers of(CloudServer cloud) {
        return BY_CLOUD.get(cloud);
    }

    static void register(CloudServer cloud) {
        HistoryHandlers h = new HistoryHandlers();
        BY_CLOUD.put(cloud, h);
        cloud.on(14, h::index);
        cloud.on(11, h::playFrom);
    }

    /** Records durationSec from beginSec (s) on the device's SD card, channel 0. */
    public void addRecording(String cid, long beginSec, int durationSec) {
        addRecording(cid, 0, beginSec, durationSec);
    }

    public void addRecording(String cid, int channel, long beginSec, int durationSec) {
        NavigableSet<Long> set = minutes.computeIfAbsent(cid + "/" + channel, k -> new ConcurrentSkipListSet<>());
        for (long t = beginSec - beginSec % 60; t < beginSec + durationSec; t += 60) {
            set.add(t);
        }
    }

    private NavigableSet<Long> of(String cid, long channel) {
        NavigableSet<Long> set = minutes.get(cid + "/" + channel);
        return set == null ? new ConcurrentSkipListSet<>() : set;
    }

    private static long dayStart(long sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sec * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * [14, caller, cid, timeBegin, searchWay, searchNum, direction, channels]: the days (at most
     * searchNum, newest first) up to timeBegin, or from it on when searchWay is 0; way 1 when more
     * days are left.
     */
    private void index(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        long timeBegin = Msg.num(req, 3);
        boolean upTo = Msg.num(req, 4) == 1;
        long searchNum = Msg.num(req, 5);
        TreeMap<Long, int[][]> days = new TreeMap<>();
        for (long t : of(cid, Msg.num(req, 7))) {
            if (upTo ? t > timeBegin : t < timeBegin) continue;
            long day = dayStart(t);
            int[][] units = days.computeIfAbsent(day, k -> new int[UNITS_PER_DAY][2]);
            int minute = (int) ((t - day) / 60);
            if (minute / 8 < UNITS_PER_DAY) units[minute / 8][0] |= 1 << (minute % 8);
        }
        int way = days.size() > searchNum ? 1 : 0;
        Map<Object, Object> dataMap = new TreeMap<>();
        List<Long> keys = new ArrayList<>(upTo ? days.descendingKeySet() : days.keySet());
        for (int k = 0; k < keys.size() && k < searchNum; k++) {
            List<Object> units = new ArrayList<>();
            for (int[] u : days.get(keys.get(k))) units.add(new Object[]{u[0], u[1]});
            dataMap.put(keys.get(k), units);
        }
        from.send(28, cid, from.session, way, dataMap);
    }

    /** [11, caller, cid, time, channels] -> [13, cid, session, start, err]. */
    private void playFrom(Client from, Value[] req) throws Exception {
        String cid = Msg.str(req, 2);
        long time = Msg.num(req, 3);
        Long start = of(cid, Msg.num(req, 4)).ceiling(time - time % 60);
        if (start == null) {
            from.send(13, cid, from.session, 0, 1);
        } else {
            from.send(13, cid, from.session, Math.max(start, time), 0);
        }
    }
}
