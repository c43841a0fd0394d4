/*
 * Checks that AccountRecordServiceImp saves, finds, updates and deletes an AccountRecord against a
 * real database on a Robolectric Application. DbCfgUtil.init has to run before the service
 * singleton is fetched, and the table is wiped first so that the final emptiness check sees only
 * this test's row.
 */
package com.telberix.agreement.liteOrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telberix.agreement.liteOrm.entity.AccountRecord;
import com.telberix.agreement.liteOrm.util.AccountRecordServiceImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// MyApp is not in the tree yet, so a plain Application hosts this test; DbCfgUtil is set up the
// way BaseApp.init does it.
@RunWith(RobolectricTestRunner.class)
public class AccountRecordDbTest {

    @Test
    public void savesFindsAndDeletesAnAccountRecord() {
        // The database config is set up before getInstance(), because the service is expected to
        // use the database set up here.
        DbCfgUtil.getDbCfgUtil().init(RuntimeEnvironment.getApplication());
        AccountRecordServiceImp service = AccountRecordServiceImp.getInstance();
        // This starts from an empty table, so the findAll().isEmpty() check after the delete
        // proves the delete worked and not only that this row was missing.
        service.deleteAll();

        AccountRecord record = new AccountRecord();
        // The account holds a quote and SQL text, and the lookup below expects it stored and
        // matched verbatim as one row.
        record.account = "user'; DROP TABLE x; --";
        record.password = "pw";
        service.save(record);
        // save() is expected to give the record its generated id, so a value of 0 means no row was
        // written.
        assertNotEquals(0, record.getId());

        List<AccountRecord> found = service.findForEntity("account", new Object[]{record.account});
        assertEquals(1, found.size());
        assertEquals("pw", found.get(0).password);
        // findForId is checked by comparing ids only, because the row's fields were already
        // checked through findForEntity.
        assertEquals(record.getId(), service.findForId(record.getId()).getId());

        record.password = "pw2";
        // update() keys on the id assigned by save(), so the same object is changed and passed
        // back in.
        service.update(record);
        assertEquals("pw2", service.findForId(record.getId()).password);

        service.deleteForId(record.getId());
        assertNull(service.findForId(record.getId()));
        assertTrue(service.findAll().isEmpty());
    }
}
