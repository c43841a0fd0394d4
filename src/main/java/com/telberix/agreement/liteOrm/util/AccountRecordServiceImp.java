/*
 * Eagerly created singleton LiteOrm service for AccountRecord rows, built in a static initializer
 * before getInstance can return it. Lookups return every row, one row by id, or rows where a named
 * column equals a value; deletes remove every row or the row whose id matches. updateInfo saves a
 * whole list through the same LiteOrm instance.
 */
package com.telberix.agreement.liteOrm.util;

import com.telberix.agreement.liteOrm.base.BaseService;
import com.telberix.agreement.liteOrm.entity.AccountRecord;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

public class AccountRecordServiceImp extends BaseService<AccountRecord> {
    private static final AccountRecordServiceImp ourInstance;
    private String tabName;
    static {
        ourInstance = new AccountRecordServiceImp();
    }

    private AccountRecordServiceImp() {
        // For example, com.telberix.agreement.liteOrm.entity.AccountRecord becomes
        // com_telberix_agreement_liteOrm_entity_AccountRecord.
        tabName =AccountRecord.class.getName().replaceAll("\\.","_");
    }

    public static AccountRecordServiceImp getInstance() {
        return ourInstance;
    }

    @Override
    public List<AccountRecord> findAll() {
        return liteOrm.query(AccountRecord.class);
    }

    @Override
    public AccountRecord findForId(long id) {
        return liteOrm.queryById(id,AccountRecord.class);
    }

    @Override
    public List<AccountRecord> findForEntity(String field, Object[] param) {
        // field is joined into the SQL text as is and must be a real column; only the value goes
        // through the placeholder, e.g. field account gives account=?.
        return liteOrm.query(new QueryBuilder(AccountRecord.class).where(field+"=?", param));
    }

    @Override
    public void deleteAll() {
        liteOrm.delete(AccountRecord.class);
    }

    @Override
    public void deleteForId(long id) {
        // The id is made a string for the placeholder, e.g. 42 becomes "42".
        liteOrm.delete(WhereBuilder.create(AccountRecord.class,"id=?",new String[]{id+""}));
    }

    public void updateInfo(List<AccountRecord> list) {
        // Uses liteOrm.save, the same call as saveOrUpdate in the base class.
        liteOrm.save(list);
    }

}
