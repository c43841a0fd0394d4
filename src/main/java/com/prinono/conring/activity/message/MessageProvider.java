/*
 * Caches device messages per cid and keeps them in step with server requests and push
 * notifications. Callers send list, delete and clear requests through the singleton. The local
 * lists change only when matching notifications arrive in handleMsgpackNotification, which then
 * tells the observers registered for that cid. Each holder keeps two views: messageList holds the
 * raw messages in list order, and messageStructList holds one MessageStruct per picture,
 * renumbered by position. Cloud videos are deleted through CloudAPI, with a fresh login first
 * whenever the cached Oss token is missing or not valid.
 */
package com.prinono.conring.activity.message;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.model.GlideUrl;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.Constants;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.manage.AppMsgManager;
import com.telberix.agreement.manage.MsgpackNotificationHelper;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.msgpack.request.MsgMsgClearReq;
import com.telberix.agreement.msgpack.request.MsgMsgDeleteReq;
import com.telberix.agreement.msgpack.request.MsgMsgListReq;
import com.telberix.agreement.msgpack.response.MsgMsgDeleteRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.msgpack.util.MsgTypeMap;
import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.CloudToken;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息提供者，负责内存管理，请求接口
 */
public class MessageProvider implements AppMsgManager.MsgpackNotificationListener {
    private static final String TAG = "MessageProvider";
    /**
     * Lazily created by getInstance with double-checked locking on the class object.
     */
    private static MessageProvider instance;
    /**
     * One holder per cid, created on first lookup and reused for the life of the singleton.
     */
    private ConcurrentHashMap<String, MessageStructHolder> messageStructHolderMap = new ConcurrentHashMap<>();
    /**
     * Observers keyed by cid. Each list is created on first addObserver and is kept even after it
     * becomes empty.
     */
    private ConcurrentHashMap<String, List<MessageStateObserver>> messageStateObserverMap = new ConcurrentHashMap<>();


    /**
     * Registering here means the first getInstance call also subscribes the provider to every
     * msgpack notification from AppMsgManager.
     */
    private MessageProvider() {
        AppMsgManager.getInstance().addListener(this);
    }


    public static MessageProvider getInstance() {
        if (null == instance) {
            synchronized (MessageProvider.class) {
                if (null == instance) {
                    instance = new MessageProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when cid is empty or index is outside messageList. It reads the holder's raw
     * list, not the picture entries.
     */
    public Object getByIndex(String cid, int index) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            return messageHolder.getMessageByIndex(index);
        }
        return null;
    }

    /**
     * 获取原始holder结构
     *
     * @param cid 设备id
     * @return MessageStructHolder
     */
    public MessageStructHolder getMessageHolder(String cid) {
        // An empty cid never creates a holder, so every caller must handle null from this method.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        MessageStructHolder messageStructHolder = messageStructHolderMap.get(cid);
        if (messageStructHolder == null) {
            // The holder type is fixed on first lookup from the device's os value. For example, a
            // message type string of length 2 gives an AIMessageStructHolder, as does a face
            // recognition switch; anything else gives the base holder.
            int os = DevicePropsManager.getInstance().getOsByCid(cid);
            if (DeviceParamUtil.hasFaceRecognitionSwitch(os) ||
                    DeviceParamUtil.getMessageType(os).length() > 1) {
                messageStructHolder = new AIMessageStructHolder(cid, os);
            } else {
                messageStructHolder = new MessageStructHolder(cid, os);
            }
            // Later lookups for this cid return this same instance, so the holder type is not
            // re-checked if device properties change.
            messageStructHolderMap.put(cid, messageStructHolder);
        }
        return messageStructHolder;
    }

    /**
     * 加载分页
     *
     * @param cid  设备id
     * @param time 传入已有消息里的时间
     */
    public void load(String cid, long time) {
        // Pass 0 for the first page, or the holder's nextLoadTime() to page further.
        MsgMsgListReq listReq = new MsgMsgListReq();
        listReq.cid = cid;
        listReq.time = time;
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            // loadTime is read when the list response arrives. Zero makes feedMessageList reset
            // both lists, and any other value appends. If two loads overlap, the later time
            // decides how both responses are applied.
            messageHolder.loadTime = time;
        }
        Log.e(TAG, "load: " + cid + ",time:" + time);
        AppConnector.getInstance().checkSessionAndSendBytes(listReq.toBytes());
    }

    /**
     * 删除消息列表
     *
     * @param cid  设备id
     * @param list 索引
     */
    public void remove(String cid, List<Integer> list) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder == null) {
            LogUtils.e("MessageProvider:remove error cid is null");
            return;
        }
        // Indexes outside messageList are skipped. Messages that are not TimeAware add no time, so
        // the request can go out with an empty timelist.
        List<Object> messageListByIndexList = messageHolder.getMessageListByIndexList(list);
        List<Long> timelist = new ArrayList<>();
        if (messageListByIndexList != null) {
            for (Object object : messageListByIndexList) {
                if (object instanceof MsgTypeMap.TimeAware) {
                    timelist.add(((MsgTypeMap.TimeAware) object).time());
                }
            }
        }
        // Only the request is sent here. The cached lists change when the response with msgId
        // 16611 is handled and its timelist is removed.
        MsgMsgDeleteReq deleteReq = new MsgMsgDeleteReq();
        deleteReq.cid = cid;
        deleteReq.timelist = timelist;
        deleteReq.delete = 1;
        AppConnector.getInstance().checkSessionAndSendBytes(deleteReq.toBytes());
    }

    /**
     * 清空消息
     *
     * @param cid 设备id
     */
    public void clear(String cid) {
        // The clear request goes out first. The local lists are emptied only when the 16605
        // notification is handled, so messageList here still holds the cached messages unless that
        // response was already processed.
        MsgMsgClearReq clearReq = new MsgMsgClearReq();
        clearReq.cid = cid;
        AppConnector.getInstance().checkSessionAndSendBytes(clearReq.toBytes());
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder == null) {
            LogUtils.e("MessageProvider:clear error cid is null");
        } else {
            deleteOssVideoInternal(cid, messageHolder.messageList);
        }
    }

    /**
     * 是否是推送oss云视频消息
     *
     * @param cid     设备id
     * @param msgData 消息内容
     * @return boolean
     */
    public boolean isOssVideo(String cid, MsgData msgData) {
        // Needs temp == 1 and push_type of 3, 23 or 24. For example, temp 1 with push_type 23
        // gives true, and temp 0 with any push_type gives false.
        return msgData.temp == 1 && (msgData.push_type == 3 ||
                msgData.push_type == 23 ||
                msgData.push_type == 24);
    }

    /**
     * Collects the time of each qualifying MsgData and deletes one cloud video per time. Other
     * element types are ignored. Each CloudAPI result is only logged.
     */
    private void deleteOssVideoInternal(String cid, List messageList) {
        List<Long> timeList = new ArrayList<>();
        for (Object object : messageList) {
            if (object instanceof MsgData) {
                MsgData msgData = (MsgData) object;
                if (isOssVideo(cid, msgData)) {
                    timeList.add(msgData.time);
                }
            }
        }
        // The token must be valid for the bound phone at the current time. Otherwise a login runs
        // first, even when timeList is empty.
        final String phone = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
        final CloudToken ossToken = Oss.get().cloudToken;
        if (ossToken == null || TextUtils.isEmpty(ossToken.token) || !ossToken.valid(phone, System.currentTimeMillis())) {
            // If the login callback returns null, no video is deleted and nothing is reported
            // back.
            Oss.get().login(cloudToken -> {
                if (cloudToken != null) {
                    for (Long time : timeList) {
                        CloudAPI.getInstance().delectSelectVideo(cid, phone, cloudToken.token, time, 0L, new CloudAPI.OperatorListener() {
                            @Override
                            public void operatorResult(boolean result) {
                                LogUtils.e("del cloud video result" + result);
                            }
                        });
                    }
                }
            });
        } else {
            // A valid cached token skips the login. Each time still gets its own delectSelectVideo
            // call with 0L as the fifth argument.
            for (Long time : timeList) {
                CloudAPI.getInstance().delectSelectVideo(cid, phone, ossToken.token, time, 0L, new CloudAPI.OperatorListener() {
                    @Override
                    public void operatorResult(boolean result) {
                        LogUtils.e("del cloud video result" + result);
                    }
                });
            }
        }
    }

    /**
     * 删除oss云视频
     *
     * @param cid  设备id
     * @param list 索引
     */
    public void deleteOssVideo(String cid, List<Integer> list) {
        // Indexes map to messages through getMessageListByIndexList, so out-of-range indexes drop
        // out before the video filter is applied.
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder == null) {
            LogUtils.e("MessageProvider:deleteOssVideo error cid is null");
        } else {
            deleteOssVideoInternal(cid, messageHolder.getMessageListByIndexList(list));
        }
    }

    /**
     * 添加监听
     *
     * @param cid      设备id
     * @param observer 监听
     */
    public void addObserver(String cid, MessageStateObserver observer) {
        if (TextUtils.isEmpty(cid)) {
            LogUtils.e("MessageProvider:addObserver cid is null");
        } else {
            // The list lookup and creation do not happen as one step. The map only makes single
            // get and put calls atomic.
            List<MessageStateObserver> observerList = messageStateObserverMap.get(cid);
            if (observerList == null) {
                observerList = new ArrayList<>();
                messageStateObserverMap.put(cid, observerList);
            }
            // Duplicates are found with equals, so adding the same observer twice leaves one
            // entry.
            if (!observerList.contains(observer)) {
                observerList.add(observer);
            }
        }
    }

    /**
     * 删除监听
     *
     * @param cid      设备id
     * @param observer 监听
     */
    public void removeObserver(String cid, MessageStateObserver observer) {
        if (TextUtils.isEmpty(cid)) {
            LogUtils.e("MessageProvider:removeObserver cid is null");
        } else {
            // Removes the first equal entry. An observer never added, or an unknown cid, changes
            // nothing.
            List<MessageStateObserver> observerList = messageStateObserverMap.get(cid);
            if (observerList != null) {
                observerList.remove(observer);
            }
        }
    }

    /**
     * The holder is found by cid alone, and msgId does not change the result.
     */
    private MessageStructHolder getMessageStructHolderById(String cid, int msgId) {
        return getMessageHolder(cid);
    }

    /**
     * Cache updates run only for notifications that pass isSafe. The response report at the end
     * runs for every notification.
     */
    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        Log.e(TAG, "handleMsgpackNotification: " + notification.msgId());
        String cid = MsgpackNotificationHelper.getCidFromNotification(notification);
        if (MsgpackNotificationHelper.isSafe(notification)) {
            int msgId = notification.msgId();
            // This lookup can create a holder for a cid that has never been loaded, as long as the
            // cid is not empty.
            MessageStructHolder messageStructHolder = getMessageStructHolderById(cid, msgId);
            Object response = notification.getNotification();
            if (messageStructHolder != null) {
                // ListAware responses are checked first, so a list response is never handled by
                // the msgId branches. It replaces the cached lists when the last load started at
                // time 0, and appends to them otherwise.
                if (response instanceof MsgTypeMap.ListAware) {
                    messageStructHolder.feedMessageList(((MsgTypeMap.ListAware) response).list(), messageStructHolder.loadTime == 0);
                } else if (msgId == 16611) {
                    messageStructHolder.removeMessageByTimeList(((MsgMsgDeleteRsp) notification.getNotification()).timelist);
                } else if (msgId == 16605) {
                    messageStructHolder.clear();
                }
                // Observers of this cid are told even when no branch matched and the holder did
                // not change.
                reportStructHolderChanged(cid, messageStructHolder);
            }
        }
        // Runs even when isSafe fails or cid is empty, so observers always see the msgId,
        // description and code.
        reportResponse(cid, notification);
    }

    /**
     * Only observers registered under this cid are called, in the order they were added.
     */
    private void reportStructHolderChanged(String cid, MessageStructHolder messageStructHolder) {
        if (TextUtils.isEmpty(cid)) {
            LogUtils.e("MessageProvider:reportStructHolderChanged error cid is null");
        } else {
            List<MessageStateObserver> observerList = messageStateObserverMap.get(cid);
            if (observerList != null) {
                for (MessageStateObserver observer : observerList) {
                    observer.onMessageStructContentChanged(cid, messageStructHolder);
                }
            }
        }
    }

    /**
     * Every registered observer gets every response, whatever cid it registered under. Each one
     * receives the notification's cid and must filter by it.
     */
    private void reportResponse(String cid, AppMsgManager.MsgpackNotification notification) {
        Set<Map.Entry<String, List<MessageStateObserver>>> entries = messageStateObserverMap.entrySet();
        for (Map.Entry<String, List<MessageStateObserver>> entry : entries) {
            List<MessageStateObserver> observerList = entry.getValue();
            if (observerList != null) {
                for (MessageStateObserver observer : observerList) {
                    observer.onReportMessageResponse(cid, notification.msgId(), notification.getDescription(), notification.msgCode());
                }
            }
        }
    }

    /**
     * Counts raw messages, while getMessageContentCount counts picture entries. For example, two
     * messages with three pictures each give 2 here and 6 there.
     */
    public int getMessageCount(String cid) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        int count = 0;
        if (messageHolder != null) {
            count = messageHolder.messageList.size();
        }
        return count;
    }


    public int getMessageContentCount(String cid) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        int count = 0;
        if (messageHolder != null) {
            count = messageHolder.messageStructList.size();
        }
        return count;
    }

    public Object getMessageByContentIndex(String cid, int index) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        for (int i = 0; i < messageHolder.messageList.size(); i++) {
            Object object = messageHolder.messageList.get(i);
            if (object instanceof MsgData) {
                MsgData msgData = (MsgData) object;
                if (index > 0) {
                    if (index <= msgData.urllist.size()) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when there is no holder or position is at or past the end of messageStructList.
     */
    public MessageStruct getMessageStructByContentIndex(String cid, int position) {
        Log.e(TAG, "getMessageStructByContentIndex: " + cid + ",position:" + position);
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            if (position < messageHolder.messageStructList.size()) {
                return messageHolder.messageStructList.get(position);
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first match. A message with several pictures shares one time,
     * so the result is the entry with the lowest position.
     */
    public MessageStruct getMessageStructByContentTime(String cid, long time) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            for (MessageStruct struct : messageHolder.messageStructList) {
                if (struct.time == time) {
                    return struct;
                }
            }
        }
        return null;
    }

    /**
     * The DPHeader objects also go into messageList through the base two-argument feedMessageList.
     * Neither branch runs when cid is empty, because the holder is then null.
     */
    public void createAIMessageStructHolder(String cid, List<MessageMapper.DPHeader> dpHeaderList, Boolean isCloud, int devType) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        // The subclass is checked first because AIMessageStructHolder is also a
        // MessageStructHolder. Both paths start afresh, since reset is true.
        if (messageHolder instanceof AIMessageStructHolder) {
            AIMessageStructHolder aiMessageStructHolder = (AIMessageStructHolder) messageHolder;
            aiMessageStructHolder.feedMessageList(dpHeaderList, true, isCloud, devType);
        } else if (messageHolder instanceof MessageStructHolder) {
            messageHolder.feedStructMessageList(dpHeaderList, true, isCloud, devType);
        }
    }

    /**
     * Replaces both lists with msgDataList, and picture entries come from any PictureAware items.
     * Throws if cid is empty, because the holder is then null.
     */
    public void createMessageStructHolder(String cid, List<MsgData> msgDataList) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        messageHolder.feedMessageList(msgDataList, true);
    }

    /**
     * Callbacks run on whichever thread delivers the msgpack notification.
     */
    public interface MessageStateObserver {
        void onMessageStructContentChanged(String cid, MessageStructHolder messageStructHolder);

        /**
         * Called for every notification, including those for other cids.
         */
        void onReportMessageResponse(String cid, int msgId, String description, int code);
    }

    /**
     * 消息holder
     */
    public static class MessageStructHolder {
        /**
         * Raw messages in list order. Callers' ListView indexes refer to this list.
         */
        protected List<?> messageList = new ArrayList<>();
        /**
         * One entry per picture, appended in order, so positions run 0, 1, 2 and so on across all
         * messages.
         */
        protected List<MessageStruct> messageStructList = new ArrayList<>();
        protected List<Long> pictureTimeList = new ArrayList<>();
        /**
         * Time given to the last load call for this cid. Zero means the next list response
         * replaces the cache.
         */
        protected long loadTime;
        protected String cid;
        /**
         * Bound phone read once at construction. It is part of the path built by getImagePath.
         */
        protected String account;
        protected int os;

        MessageStructHolder(String cid, int os) {
            this.account = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
            this.cid = cid;
            this.os = os;
        }

        /**
         * For example, time 1234 gives "7day/" + account + "/AI/" + cid + "/1234.jpg".
         */
        private String getImagePath(long time) {
            return "7day/" + account + "/AI/" + cid + "/" + time + ".jpg";
        }

        /**
         * For example, "1234_2" gives cid + "/1234_2.jpg".
         */
        private String getImagePath2(String timeIndex) {
            return cid + "/" + timeIndex + ".jpg";
        }

        /**
         * 填充消息列表
         *
         * @param list  消息列表
         * @param reset true 重置 false 添加
         */
        public void feedMessageList(List list, boolean reset) {
            // Reset clears both lists but leaves loadTime as it is.
            if (reset) {
                messageList.clear();
                messageStructList.clear();
            }
            // Every element is kept in messageList. Only PictureAware elements add picture entries
            // below.
            messageList.addAll(list);
            for (Object object : list) {
                if (object instanceof MsgTypeMap.PictureAware) {
                    MsgTypeMap.PictureAware pictureAware = (MsgTypeMap.PictureAware) object;
                    List<GlideUrl> pictures = pictureAware.getPictures();
                    // A PictureAware message that is not TimeAware gets time 0 on all its
                    // pictures.
                    long time = 0;
                    if (object instanceof MsgTypeMap.TimeAware) {
                        MsgTypeMap.TimeAware timeAware = (MsgTypeMap.TimeAware) object;
                        time = timeAware.time();
                    }
                    for (int index = 0; index < pictures.size(); index++) {
                        GlideUrl url = pictures.get(index);
                        // position continues from the current list size and index is the picture's
                        // slot in its message. For example, with 4 entries already present, a
                        // two-picture message adds positions 4 and 5 with index 0 and 1.
                        messageStructList.add(new MessageStruct(cid, time, url, messageStructList.size(), index));
                    }
                }
            }
        }


        /**
         * Runs the plain feed first, then adds picture entries for each DPHeader, with paths built
         * from the header contents.
         */
        public void feedStructMessageList(List list, boolean reset, boolean isCloud, int devType) {
            feedMessageList(list, reset);
            GlideUrl url;
            // The cap on pictures per alarm depends on whether the message comes from the cloud,
            // and is looked up from os.
            int picSum = isCloud ? DeviceParamUtil.numberOfCloudsPicture(os)
                    : DeviceParamUtil.getMessagePicNumber(os);
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof MessageMapper.DPHeader) {
                    MessageMapper.DPHeader data = (MessageMapper.DPHeader) obj;
                    // A 526 header gives one picture. A JFG_DEVICE uses the cid/time_1 path and
                    // any other device uses the 7day path. index is the header's list position i.
                    if (data.msgId == 526) {
                        // A null result from unpackNoThrow skips the header and adds no entry.
                        MessageMapper.DPCameraAIWarmMsg info = MsgPackUtils.unpackNoThrow(data.bytes, MessageMapper.DPCameraAIWarmMsg.class);
                        if (info != null) {
                            url = OssHelper.applySinger(info.regionType, devType == Constants.JFG_DEVICE
                                    ? getImagePath2(info.time + "_1") : getImagePath(info.time));
                            messageStructList.add(new MessageStruct(cid, info.time, url, messageStructList.size(), i));
                        }
                    } else {
                        MessageMapper.DPAlarm info = MsgPackUtils.unpackNoThrow(data.bytes, MessageMapper.DPAlarm.class);
                        if (info != null) {
                            // For example, picSum 3 with fileIndex 2 gives two pictures,
                            // cid/T_1.jpg and cid/T_2.jpg. fileIndex 0 gives none.
                            int picture = Math.min(picSum, info.fileIndex);
                            for (int j = 1; j <= picture; j++) {
                                url = OssHelper.applySinger(
                                        info.fileIndex == 1 && devType == Constants.AI_DEVICE
                                                ? info.ossType : info.ossType,
                                        info.fileIndex == 1 && devType == Constants.AI_DEVICE
                                                ? getImagePath(info.time) : getImagePath2(info.time + "_" + j));
                                // index is i * picture + j - 1. For example, i 2 with three
                                // pictures gives 6, 7 and 8.
                                messageStructList.add(new MessageStruct(cid, info.time, url, messageStructList.size(), i * picture + j - 1));
                            }
                        }
                    }
                }
            }
        }

        /**
         * 获取下次加载时间
         *
         * @return long
         */
        public long nextLoadTime() {
            // The result feeds the next load call. An empty list or a last message without a time
            // gives 0, which makes the next response replace the cache.
            if (messageList.isEmpty()) {
                return 0;
            } else {
                // Takes the last element's time, so it relies on the server returning messages
                // with the oldest one last.
                Object object = messageList.get(messageList.size() - 1);
                if (object instanceof MsgTypeMap.TimeAware) {
                    MsgTypeMap.TimeAware timeAware = (MsgTypeMap.TimeAware) object;
                    return timeAware.time();
                }
            }
            return 0;
        }

        /**
         * 获取消息列表
         *
         * @return List 数据类型为MsgTypeMap中对应的消息类型
         */
        public List getMessageList() {
            // Returns the live list, so changes made by the caller change the cache.
            return messageList;
        }

        /**
         * 根据索引获取消息
         *
         * @param index ListView索引
         * @return Object 数据类型为MsgTypeMap中对应的消息类型
         */
        public Object getMessageByIndex(int index) {
            // Out-of-range indexes, including negative ones, give null instead of throwing.
            if (index >= 0 && index < messageList.size()) {
                return messageList.get(index);
            }
            return null;
        }

        /**
         * 根据索引列表获取消息列表
         *
         * @param indexList ListView索引
         * @return List 数据类型为MsgTypeMap中对应的消息类型
         */
        public List<Object> getMessageListByIndexList(List<Integer> indexList) {
            List<Object> objectList = new ArrayList<>();
            if (indexList != null) {
                // Keeps the order of indexList and any repeats. Out-of-range indexes are dropped,
                // and a null list gives an empty result.
                for (int index : indexList) {
                    if (index >= 0 && index < messageList.size()) {
                        objectList.add(messageList.get(index));
                    }
                }
            }
            return objectList;
        }

        /**
         * 根据时间获取消息列表
         *
         * @param timelist 时间
         * @return List 数据类型为MsgTypeMap中对应的消息类型
         */
        public List getMessageByTimeList(List<Long> timelist) {
            List found = new ArrayList();
            if (timelist != null) {
                // Every message with a matching time is added, once for each time it matches in
                // timelist. Several messages sharing one time are all returned.
                for (long time : timelist) {
                    for (Object obj : messageList) {
                        if (obj instanceof MsgTypeMap.TimeAware) {
                            MsgTypeMap.TimeAware timeAware = (MsgTypeMap.TimeAware) obj;
                            if (time == timeAware.time()) {
                                found.add(obj);
                            }
                        }
                    }
                }
            }
            return found;
        }

        /**
         * 根据时间删除消息
         *
         * @param timelist 时间列表
         */
        public void removeMessageByTimeList(List<Long> timelist) {
            List found = getMessageByTimeList(timelist);
            // removeAll drops every element equal to one found. Picture entries with those times
            // are removed too, and the rest renumbered.
            messageList.removeAll(found);
            if (timelist != null) {
                // Walks backwards so removing an entry does not shift the entries still to be
                // checked.
                for (int i = messageStructList.size() - 1; i >= 0; i--) {
                    if (timelist.contains(messageStructList.get(i).time)) {
                        messageStructList.remove(i);
                    }
                }
                // Example: with positions 0 to 4, removing 1 and 2 renumbers the rest to 0, 1 and
                // 2. The index field is not changed.
                for (int i = 0; i < messageStructList.size(); i++) {
                    messageStructList.get(i).position = i;
                }
            }
        }

        /**
         * 清除所有消息
         */
        public void clear() {
            // loadTime is kept, so the next list response still follows the last load's time.
            messageList.clear();
            messageStructList.clear();
        }

        /**
         * 根据索引删除消息
         *
         * @param indexList 索引列表
         */
        public void removeMessageByIndexList(List<Integer> indexList) {
            List<Object> messageListByIndexList = getMessageListByIndexList(indexList);
            if (messageListByIndexList != null) {
                // removeAll compares with equals, so every element equal to a chosen message is
                // removed, not only the one at that index.
                messageList.removeAll(messageListByIndexList);
            }
        }

    }

    /**
     * AI消息结构
     */
    public static class AIMessageStructHolder extends MessageStructHolder {
        /**
         * Adds a four-argument feedMessageList alongside the inherited two-argument one.
         * handleMsgpackNotification calls the inherited version for list responses.
         */
        AIMessageStructHolder(String cid, int os) {
            super(cid, os);
        }

        /**
         * 填充消息列表
         *
         * @param list  消息列表
         * @param reset true 重置 false 添加
         */
        public void feedMessageList(List list, boolean reset, boolean isCloud, int devType) {
            // Same steps as feedStructMessageList: the plain feed first, then DPHeader pictures.
            // The path helpers are reached through super.
            super.feedMessageList(list, reset);
            GlideUrl url;
            int picSum = isCloud ? DeviceParamUtil.numberOfCloudsPicture(os)
                    : DeviceParamUtil.getMessagePicNumber(os);
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof MessageMapper.DPHeader) {
                    MessageMapper.DPHeader data = (MessageMapper.DPHeader) obj;
                    if (data.msgId == 526) {
                        MessageMapper.DPCameraAIWarmMsg info = MsgPackUtils.unpackNoThrow(data.bytes, MessageMapper.DPCameraAIWarmMsg.class);
                        if (info != null) {
                            url = OssHelper.applySinger(info.regionType, devType == Constants.JFG_DEVICE
                                    ? super.getImagePath2(info.time + "_1") : super.getImagePath(info.time));
                            messageStructList.add(new MessageStruct(cid, info.time, url, messageStructList.size(), i));
                        }
                    } else {
                        MessageMapper.DPAlarm info = MsgPackUtils.unpackNoThrow(data.bytes, MessageMapper.DPAlarm.class);
                        if (info != null) {
                            // The number of pictures is capped by picSum, so an alarm claiming
                            // more files than the device supports gets at most picSum entries.
                            int picture = Math.min(picSum, info.fileIndex);
                            for (int j = 1; j <= picture; j++) {
                                url = OssHelper.applySinger(
                                        info.fileIndex == 1 && devType == Constants.AI_DEVICE
                                                ? info.ossType : info.ossType,
                                        info.fileIndex == 1 && devType == Constants.AI_DEVICE
                                                ? super.getImagePath(info.time) : super.getImagePath2(info.time + "_" + j));
                                messageStructList.add(new MessageStruct(cid, info.time, url, messageStructList.size(), i * picture + j - 1));
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * 消息结构信息
     */
    public static class MessageStruct implements MsgTypeMap.TimeAware, MsgTypeMap.CidAware {
        /**
         * One picture entry. The position is its slot in the holder's messageStructList.
         */
        public String cid;
        /**
         * Time of the message the picture belongs to. Time lookups and removal by time use this
         * value.
         */
        public long time;
        public GlideUrl glideUrl;
        public int position;
        /**
         * Picture slot in its message, or i * picture + j - 1 for DPHeader alarms.
         * removeMessageByTimeList leaves it as it is.
         */
        public int index;


        /**
         * Callers pass the current list size as position so that positions stay in sequence.
         */
        public MessageStruct(String cid, long time, GlideUrl glideUrl, int position, int index) {
            this.cid = cid;
            this.time = time;
            this.glideUrl = glideUrl;
            this.position = position;
            this.index = index;
        }

        @Override
        public long time() {
            return time;
        }

        @Override
        public String cid() {
            return cid;
        }
    }

}
