/*
 * Generic base for LiteOrm-backed services: subclasses supply id-based and field-based lookups and
 * deletes, while save, saveOrUpdate, update and updateList log the data and pass it to the LiteOrm
 * instance taken from DbCfgUtil when the service is built. It also gives subclasses a Gson
 * instance and three date formats.
 */
package com.telberix.agreement.liteOrm.base;

import com.google.gson.Gson;
import com.telberix.agreement.liteOrm.DbCfgUtil;
import com.litesuits.orm.LiteOrm;
import com.ys.module.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public  abstract  class BaseService<T> {
    /**
     * Read once per service instance at construction, so DbCfgUtil must be ready before any
     * service class is first used.
     */
    protected LiteOrm liteOrm=DbCfgUtil.getDbCfgUtil().getLiteOrm();
    protected Gson gson=new Gson();
    protected SimpleDateFormat yyyyMMddSmp=new SimpleDateFormat("yyyy-MM-dd");
    protected SimpleDateFormat yyyyMMddhHmmSmp=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Digits and colons are not pattern letters, so any time formats as the date followed by a
     * fixed 00:00:00.
     */
    protected SimpleDateFormat yyyyMMddWith0DHMSmp=new SimpleDateFormat("yyyy-MM-dd 00:00:00");

    public abstract void deleteForId(long id);
    public abstract  T findForId(long id);
    public abstract List<T> findForEntity(String field,Object[] parms);
    public abstract void deleteAll();
    public abstract List<T> findAll();

    public void save(T entity){
        // entity.toString() runs first, so a null entity throws before anything reaches the
        // database.
        LogUtils.e("debug==保存的数据是:"+entity.toString());
        liteOrm.save(entity);
    }

    public void saveOrUpdate(List<T> list){
        LogUtils.e("debug==保存的数据是:"+list.toString());
        // Passes the list to liteOrm.save, the same call save uses for one entity.
        liteOrm.save(list);
    }

    public void update(T entity){
        LogUtils.e("debug==修改的数据是:"+entity.toString());
        liteOrm.update(entity);
    }

    public void updateList(List<T> list){
        LogUtils.e("debug==修改的数据是:"+list.toString());
        liteOrm.update(list);
    }
}
