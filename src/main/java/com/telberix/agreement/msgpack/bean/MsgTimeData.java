/*
 * Describes a recorded span by start, length and mode at positions 0 to 2; mode is @Optional, so a
 * two-element payload still decodes. compareTo, equals and hashCode all look only at begin, so
 * hash sets and maps keep one span per begin even when duration or mode differ.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class MsgTimeData implements Comparable<MsgTimeData> {
    @Index(0)
    public long begin;
    @Index(1)
    public int duration;
    @Index(2)  @Optional
    public int mode;    	//0智能,全部是0, 1移动侦测

    public MsgTimeData(long begin, int duration, int mode) {
        this.begin = begin;
        this.duration = duration;
        this.mode = mode;
    }

    public MsgTimeData() {
    }

    @Override
    public String toString() {
        return "MsgTimeData{" +
                "begin=" + begin +
                ", duration=" + duration +
                ", mode=" + mode +
                '}';
    }

    /**
     * Orders by begin only. Equal begins give 0, consistent with equals.
     */
    @Override
    public int compareTo(MsgTimeData msgTimeData) {
      return begin<msgTimeData.begin?-1:(begin==msgTimeData.begin?0:1);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      MsgTimeData that = (MsgTimeData) o;

      if (begin != that.begin) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Folds the 64-bit begin into 32 bits the way Long.hashCode does: begin 2^32 + 5 becomes
      // (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
      return (int) (begin ^ (begin >>> 32));
    }
}
