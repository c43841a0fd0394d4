package com.telberix.agreement.liteOrm;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

/**
 * Holds the app's one LiteOrm database. init must run before any *ServiceImp class loads.
 */
public class DbCfgUtil {
    private static final String DB_NAME = "agreement.db";
    private static final DbCfgUtil sInstance = new DbCfgUtil();
    private LiteOrm liteOrm;

    public static DbCfgUtil getDbCfgUtil() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(context, DB_NAME);
        }
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }
}
