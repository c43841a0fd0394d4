/*
 * Stand-in for OkGo 3's com.lzy.okgo.model.Progress: the state of one download, as a row of the
 * download table.
 */
package com.lzy.okgo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient long speed;
    public int status;
    public long date = System.currentTimeMillis();
    public transient Throwable exception;

    /**
     * The row holds only the columns listed here. Real OkGo's Progress also stores priority, the
     * serialized request and extra fields, so none of those survive a save and reload in this
     * stub.
     */
    public static ContentValues buildContentValues(Progress p) {
        ContentValues values = buildUpdateContentValues(p);
        values.put("tag", p.tag);
        values.put("url", p.url);
        values.put("folder", p.folder);
        values.put("fileName", p.fileName);
        values.put("date", p.date);
        return values;
    }

    public static ContentValues buildUpdateContentValues(Progress p) {
        ContentValues values = new ContentValues();
        values.put("filePath", p.filePath);
        values.put("fraction", p.fraction);
        values.put("totalSize", p.totalSize);
        values.put("currentSize", p.currentSize);
        values.put("status", p.status);
        return values;
    }

    public static Progress parseCursorToBean(Cursor c) {
        Progress p = new Progress();
        p.tag = c.getString(c.getColumnIndexOrThrow("tag"));
        p.url = c.getString(c.getColumnIndexOrThrow("url"));
        p.folder = c.getString(c.getColumnIndexOrThrow("folder"));
        p.filePath = c.getString(c.getColumnIndexOrThrow("filePath"));
        p.fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
        p.fraction = c.getFloat(c.getColumnIndexOrThrow("fraction"));
        p.totalSize = c.getLong(c.getColumnIndexOrThrow("totalSize"));
        p.currentSize = c.getLong(c.getColumnIndexOrThrow("currentSize"));
        p.status = c.getInt(c.getColumnIndexOrThrow("status"));
        p.date = c.getLong(c.getColumnIndexOrThrow("date"));
        return p;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize + ", filePath=" + filePath + "}";
    }
}
