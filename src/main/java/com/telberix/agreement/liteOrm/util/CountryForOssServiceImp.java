/*
 * Eagerly created singleton LiteOrm service for CountryForOss rows, built in a static initializer.
 * It can read every row, one row by id, all rows where a named column equals a value, or only the
 * first such row, and can delete every row or the row with a given id. updateInfo stores a whole
 * list through liteOrm.save.
 */
package com.telberix.agreement.liteOrm.util;

import com.telberix.agreement.liteOrm.base.BaseService;
import com.telberix.agreement.liteOrm.entity.CountryForOss;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

public class CountryForOssServiceImp extends BaseService<CountryForOss> {
    private static final CountryForOssServiceImp ourInstance;
    private String tabName;
    static {
        ourInstance = new CountryForOssServiceImp();
    }

    private CountryForOssServiceImp() {
        // For example, com.telberix.agreement.liteOrm.entity.CountryForOss becomes
        // com_telberix_agreement_liteOrm_entity_CountryForOss.
        tabName =CountryForOss.class.getName().replaceAll("\\.","_");
    }

    public static CountryForOssServiceImp getInstance() {
        return ourInstance;
    }

    @Override
    public List<CountryForOss> findAll() {
        return liteOrm.query(CountryForOss.class);
    }

    @Override
    public CountryForOss findForId(long id) {
        return liteOrm.queryById(id,CountryForOss.class);
    }

    @Override
    public List<CountryForOss> findForEntity(String field, Object[] param) {
        // The column name is joined into the SQL text; only the value is bound, e.g. field cid
        // gives cid=?.
        return liteOrm.query(new QueryBuilder(CountryForOss.class).where(field+"=?", param));
    }
    public CountryForOss findForEntityFirst(String field, Object[] param){
        List<CountryForOss> list=liteOrm.query(new QueryBuilder(CountryForOss.class).where(field+"=?", param));
        // Returns the first match, or null when the query gives null or an empty list; with
        // several matches the rest are ignored.
        return list!=null&&list.size()!=0?list.get(0):null;
    }

    @Override
    public void deleteAll() {
        liteOrm.delete(CountryForOss.class);
    }

    @Override
    public void deleteForId(long id) {
        // The numeric id is turned into a string, e.g. 7 becomes "7", for the id placeholder.
        liteOrm.delete(WhereBuilder.create(CountryForOss.class,"id=?",new String[]{id+""}));
    }

    public void updateInfo(List<CountryForOss> list) {
        liteOrm.save(list);
    }

}
