/*
 * Msgpack record pairing an isOK flag, a start time and a url, with @Index fixing each field's
 * slot in the packed array. Equality and hashing use all three fields, while ordering uses
 * timeBegin alone.
 */
package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CallListData implements Serializable, Comparable {
    @Index(0)
	public int isOK = 0;
    @Index(1)
	public long timeBegin = 0;
    @Index(2)
	public String url;

    /**
     * Sorts by timeBegin descending: with this at 100 and o at 200 the result is 100, so this
     * lands after o. Any argument that is not a CallListData compares as equal.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof CallListData) {
            return (int)(((CallListData) o).timeBegin - timeBegin);
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallListData that = (CallListData) o;

        if (isOK != that.isOK) return false;
        if (timeBegin != that.timeBegin) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result = isOK;
        result = 31 * result + (int) (timeBegin ^ (timeBegin >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
	public String toString() {
		return "CallListData{" +
				"isOK=" + isOK +
				", timeBegin=" + timeBegin +
				", url='" + url + '\'' +
				'}';
	}
}
