/*
 * Eagerly created singleton LiteOrm service for LastVisitor rows, built in a static initializer.
 * It reads every row, one row by id, rows where a named column equals a value, or just the first
 * of those, and deletes every row or the row with a matching id. updateInfo stores a list through
 * liteOrm.save.
 */
package com.telberix.agreement.liteOrm.util;

import com.telberix.agreement.liteOrm.base.BaseService;
import com.telberix.agreement.liteOrm.entity.LastVisitor;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

public class LastVisitorServiceImp extends BaseService<LastVisitor> {
    private static final LastVisitorServiceImp ourInstance;
    private String tabName;
    static {
        ourInstance = new LastVisitorServiceImp();
    }

    private LastVisitorServiceImp() {
        // For example, com.telberix.agreement.liteOrm.entity.LastVisitor becomes
        // com_telberix_agreement_liteOrm_entity_LastVisitor.
        tabName =LastVisitor.class.getName().replaceAll("\\.","_");
    }

    public static LastVisitorServiceImp getInstance() {
        return ourInstance;
    }

    @Override
    public List<LastVisitor> findAll() {
        return liteOrm.query(LastVisitor.class);
    }

    @Override
    public LastVisitor findForId(long id) {
        return liteOrm.queryById(id,LastVisitor.class);
    }

    @Override
    public List<LastVisitor> findForEntity(String field, Object[] param) {
        // The column name goes into the SQL text unchanged; only the value is bound, e.g. field
        // cid gives cid=?.
        return liteOrm.query(new QueryBuilder(LastVisitor.class).where(field+"=?", param));
    }
    public LastVisitor findForEntityFirst(String field, Object[] param){
        List<LastVisitor> list=liteOrm.query(new QueryBuilder(LastVisitor.class).where(field+"=?", param));
        // Gives the first match, or null when the query returns null or nothing; later matches are
        // dropped.
        return list!=null&&list.size()!=0?list.get(0):null;
    }

    @Override
    public void deleteAll() {
        liteOrm.delete(LastVisitor.class);
    }

    @Override
    public void deleteForId(long id) {
        // The id becomes a string for the placeholder, e.g. 3 becomes "3".
        liteOrm.delete(WhereBuilder.create(LastVisitor.class,"id=?",new String[]{id+""}));
    }

    public void updateInfo(List<LastVisitor> list) {
        liteOrm.save(list);
    }

}
