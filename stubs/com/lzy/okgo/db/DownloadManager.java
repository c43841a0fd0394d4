/*
 * Stand-in for OkGo 3's com.lzy.okgo.db.DownloadManager: the download table (SQLite, in the
 * context given to OkGo.init).
 */
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the download table in SQLite through the context given to OkGo.init, and reads or writes
 * rows by tag. This stub keeps only ten columns, where OkGo's own table also stores the request,
 * priority and extra fields.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final SQLiteOpenHelper helper;

    private DownloadManager() {
        helper = new SQLiteOpenHelper(OkGo.getInstance().getContext(), "okgo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download (tag TEXT PRIMARY KEY, url TEXT, folder TEXT, filePath TEXT,"
                        + " fileName TEXT, fraction REAL, totalSize INTEGER, currentSize INTEGER, status INTEGER, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized Progress get(String tag) {
        try (Cursor c = helper.getReadableDatabase().query("download", null, "tag=?", new String[]{tag}, null, null, null)) {
            return c.moveToFirst() ? Progress.parseCursorToBean(c) : null;
        }
    }

    public synchronized List<Progress> getAll() {
        List<Progress> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("download", null, null, null, null, null, "date ASC")) {
            while (c.moveToNext()) {
                list.add(Progress.parseCursorToBean(c));
            }
        }
        return list;
    }

    public synchronized void replace(Progress progress) {
        helper.getWritableDatabase().replace("download", null, Progress.buildContentValues(progress));
    }

    public synchronized boolean update(ContentValues values, String tag) {
        return helper.getWritableDatabase().update("download", values, "tag=?", new String[]{tag}) > 0;
    }

    public synchronized void delete(String tag) {
        helper.getWritableDatabase().delete("download", "tag=?", new String[]{tag});
    }
}
