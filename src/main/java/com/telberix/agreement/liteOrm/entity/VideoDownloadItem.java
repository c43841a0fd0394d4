/*
 * Stored video download for a cid over a begin to end time range, with preview, URL prefix,
 * fragment list and a merge flag. Several fields are transient, so Java serialization and Gson
 * skip them; they hold progress, speed, size and status while a download runs.
 */
package com.telberix.agreement.liteOrm.entity;

import com.telberix.agreement.liteOrm.base.IEntity;
import com.litesuits.orm.db.annotation.Ignore;

public class VideoDownloadItem extends IEntity {
    public String  cid;
    public String deviceName;
    public String previewImg;
    public String videoHttpPrefix;
    public String videoFragments;
    public transient String videoFragmentPaths;
    public transient String errorFragments;
    public long videoBeginTime;
    public long videoEndTime;
    public boolean isMergeSuccess=false;
    public transient boolean isChecked;
    public transient long loadSpeed;
    public transient long maxProgress;
    public transient double currentProgress;
    @Ignore
    public transient volatile int downloadStatus = DownLoadItemStatus.NONE;
    public transient long size;
}
