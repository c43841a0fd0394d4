/*
 * Eagerly created singleton LiteOrm service for VideoDownloadItem rows, built in a static
 * initializer. Besides reading every row, one row by id, rows matching a column value, or the
 * first such row, it deletes in three ways: every row, the row whose id matches through a where
 * clause, or the given entity objects themselves. updateInfo stores a list through liteOrm.save.
 */
package com.telberix.agreement.liteOrm.util;

import com.telberix.agreement.liteOrm.base.BaseService;
import com.telberix.agreement.liteOrm.entity.VideoDownloadItem;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

public class VideoDownloadItemServiceImp extends BaseService<VideoDownloadItem> {
    private static final VideoDownloadItemServiceImp ourInstance;
    private String tabName;
    static {
        ourInstance = new VideoDownloadItemServiceImp();
    }

    private VideoDownloadItemServiceImp() {
        // For example, com.telberix.agreement.liteOrm.entity.VideoDownloadItem becomes
        // com_telberix_agreement_liteOrm_entity_VideoDownloadItem.
        tabName =VideoDownloadItem.class.getName().replaceAll("\\.","_");
    }

    public static VideoDownloadItemServiceImp getInstance() {
        return ourInstance;
    }

    @Override
    public List<VideoDownloadItem> findAll() {
        return liteOrm.query(VideoDownloadItem.class);
    }

    @Override
    public VideoDownloadItem findForId(long id) {
        return liteOrm.queryById(id,VideoDownloadItem.class);
    }

    @Override
    public List<VideoDownloadItem> findForEntity(String field, Object[] param) {
        // field is placed into the SQL text unchanged and must be a column name; the value is
        // bound, e.g. field cid gives cid=?.
        return liteOrm.query(new QueryBuilder(VideoDownloadItem.class).where(field+"=?", param));
    }
    public VideoDownloadItem findForEntityFirst(String field, Object[] param){
        List<VideoDownloadItem> list=liteOrm.query(new QueryBuilder(VideoDownloadItem.class).where(field+"=?", param));
        // Returns the first match, or null when the query gives null or an empty list.
        return list!=null&&list.size()!=0?list.get(0):null;
    }

    @Override
    public void deleteAll() {
        liteOrm.delete(VideoDownloadItem.class);
    }

    @Override
    public void deleteForId(long id) {
        // Builds an id=? clause with the id as a string, e.g. 12 becomes "12".
        liteOrm.delete(WhereBuilder.create(VideoDownloadItem.class,"id=?",new String[]{id+""}));
    }

    public void updateInfo(List<VideoDownloadItem> list) {
        liteOrm.save(list);
    }
    public void deleteItems(List<VideoDownloadItem> downloadItemList) {
        // Deletes by the objects in the list rather than by a where clause, so each must map to a
        // stored row.
        liteOrm.delete(downloadItemList);
    }
    public void deleteItem(VideoDownloadItem item) {
        // Same as deleteItems but for a single entity.
        liteOrm.delete(item);
    }
}
