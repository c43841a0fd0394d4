/*
 * Keeps the latest visitor seen by each face-recognition camera and shows it as a small avatar and
 * caption on the home screen item for that camera. A lazily created singleton registers with the
 * message, scene and app-background managers and fills an in-memory map from the stored visitor
 * rows. Scene changes or a warning push trigger a type 24 request over the websocket, and the type
 * 24 reply updates both the database and the map. Registered listeners are then told to redraw,
 * which calls showHomeVisitor. If the app is in the background, that notice waits until it returns
 * to the foreground.
 */
package com.prinono.conring.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.liteOrm.entity.LastVisitor;
import com.telberix.agreement.liteOrm.util.LastVisitorServiceImp;
import com.telberix.agreement.manage.AppMsgManager;
import com.telberix.agreement.manage.MsgpackNotificationHelper;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgPush;
import com.telberix.agreement.msgpack.bean.MsgSceneData;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.utils.AppBackgroundChecker;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.message.T02MessageActivity;
import com.prinono.conring.widget.CircleImageView;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeVisitorHelper implements AppMsgManager.MsgpackNotificationListener,
        DevicePropsManager.SceneObserver, View.OnClickListener,
        AppBackgroundChecker.AppBackgroundListener {
    
    private static final String TAG = "HomeVisitorHelper";

    /**
     * Latest visitor per camera, keyed by cid; it is seeded from the database at construction and
     * updated by handleUniversalMsg and deleteVisitorByCID, and showHomeVisitor only reads it.
     */
    private ConcurrentHashMap<String, LastVisitor> mHomeVisitorMap = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so notifyHomeVisitorChanged iterates over a snapshot and a listener added
     * during the loop is not called in that pass.
     */
    private CopyOnWriteArrayList<HomeVisitorChangedListener> mHomeVisitorListeners = new CopyOnWriteArrayList<>();

    private static HomeVisitorHelper sInstance;
    private MsgCidData info = null;

    /**
     * Set when a change arrives while the app is in the background, and cleared once listeners
     * have actually been notified, so at most one deferred notice is replayed.
     */
    private volatile boolean mHasPendingHomeVisitorNotifyAction = false;

    public interface HomeVisitorChangedListener {
        void onHomeVisitorChanged();
    }

    /**
     * Double-checked creation under the class lock, so only one instance registers itself with the
     * three managers.
     */
    public static HomeVisitorHelper getInstance() {
        if (sInstance == null) {
            synchronized (HomeVisitorHelper.class) {
                if (sInstance == null) {
                    sInstance = new HomeVisitorHelper();
                }
            }
        }
        return sInstance;
    }

    private HomeVisitorHelper() {
        initHomeVisitorHelperIfNeeded();
    }

    /**
     * Runs once from the private constructor; after this the helper receives msgpack
     * notifications, scene changes and background changes, and the map already holds each
     * persisted visitor so the home screen can show one before any server reply.
     */
    private void initHomeVisitorHelperIfNeeded() {
        AppMsgManager.getInstance().addListener(this);
        DevicePropsManager.getInstance().addSceneObserver(this);
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this);
        List<LastVisitor> lastVisitorList = LastVisitorServiceImp.getInstance().findAll();
        if (lastVisitorList == null) {
            lastVisitorList = new ArrayList<>();
        }
        for (LastVisitor lastVisitor : lastVisitorList) {
            mHomeVisitorMap.put(lastVisitor.cid, lastVisitor);
        }
    }

    @Override
    public void onSceneDeleted(int sceneID) {

    }

    /**
     * Any change to the enabled scene re-requests the visitor list, because the set of cameras to
     * query depends on that scene.
     */
    @Override
    public void onEnabledSceneChanged(int sceneID, MsgSceneData sceneData) {
        Log.e(TAG, "onEnabledSceneChanged");
        loadHomeVisitorList();
    }

    @Override
    public void onSceneListChanged(List<MsgSceneData> sceneDataList, long timeMills) {
        Log.e(TAG, "onSceneListChanged");
        loadHomeVisitorList();
    }

    @Override
    public void onSceneError(int errorId, String message) {

    }

    /**
     * The clicked view is the container made in showHomeVisitor, which stores its holder as a tag
     * under the container id; the holder carries the cid, alias and os of the row currently bound.
     */
    @Override
    public void onClick(View v) {
        VisitorViewHolder visitorViewHolder = (VisitorViewHolder) v.getTag(R.id.home_visitor_container);
        if (visitorViewHolder == null) {
            LogUtils.i("HomeVisitorHelper:enter message detail error ,no available info");
            return;
        }
        // Such containers are also disabled in showHomeVisitor, so this mostly guards clicks sent
        // some other way.
        if (!visitorViewHolder.hasAiFeature) {
            LogUtils.i("HomeVisitorHelper:current os:" + visitorViewHolder.os + ",do not have ai function");
            return;
        }
        Context context = v.getContext();
        // The alias falls back to the cid when it is empty, and os travels as a string extra.
        context.startActivity(new Intent(context, T02MessageActivity.class)
                .putExtra("cid", visitorViewHolder.cid)
                .putExtra("alias", StringUtils.getOrDefault(visitorViewHolder.alias, visitorViewHolder.cid))
                .putExtra("os", String.valueOf(visitorViewHolder.os)));
        
    }

    /**
     * Only the move to the foreground matters; it replays a change that notifyHomeVisitorChanged
     * had to defer.
     */
    @Override
    public void onAppBackgroundStateChanged(boolean isBackground) {
        if (isBackground) return;
        if (mHasPendingHomeVisitorNotifyAction) {
            notifyHomeVisitorChanged();
        }
    }

    /**
     * Bound to one inflated container and reused each time that item is shown again; the fields
     * describe the camera last bound, for onClick.
     */
    private static class VisitorViewHolder {
        CircleImageView avatar;
        TextView visitorName;
        String cid;
        String alias;
        int os;
        boolean hasAiFeature;
        VisitorViewHolder(ViewGroup host) {
            avatar = host.findViewById(R.id.icon_1);
            visitorName = host.findViewById(R.id.tv_visitor_name);
        }
    }

    /**
     * The container is inflated only on the first call for a parent and put at index 1 of the name
     * layout; later calls find it by id and reuse its holder. The avatar and caption are shown
     * only when the os supports face recognition and the map has a visitor for this cid, otherwise
     * both are GONE.
     */
    public void showHomeVisitor(View parentView, String itemCid, int itemOs, String itemAlias) {
        ViewGroup host = parentView.findViewById(R.id.home_visitor_container);
        VisitorViewHolder holder;
        if (host == null) {
            LinearLayout target = parentView.findViewById(R.id.item_video_name_layout);
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            host = (ViewGroup) inflater.inflate(R.layout.layout_home_visitor, target, false);
            holder = new VisitorViewHolder(host);
            host.setTag(R.id.home_visitor_container, holder);
            target.addView(host, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            host.setOnClickListener(this);
        } else {
            holder = (VisitorViewHolder) host.getTag(R.id.home_visitor_container);
        }
        // Enabled, clickable and focusable all follow the same capability, so a camera without it
        // cannot open the message screen.
        holder.hasAiFeature = DeviceParamUtil.hasFaceRecognitionSwitch(itemOs);
        host.setEnabled(holder.hasAiFeature);
        host.setClickable(holder.hasAiFeature);
        host.setFocusable(holder.hasAiFeature);

        holder.cid = itemCid;
        holder.os = itemOs;
        holder.alias = itemAlias;

        boolean visible = DeviceParamUtil.hasFaceRecognitionSwitch(itemOs);
        LastVisitor visitor = mHomeVisitorMap.get(itemCid);

        // Cancels any image load still bound to this avatar, so an image from a row bound earlier
        // cannot land after rebinding.
        Glide.with(parentView.getContext()).clear(holder.avatar);
        Context context = ContextUtils.getContext();
        holder.avatar.setVisibility(visible && visitor != null ? View.VISIBLE: View.GONE);
        holder.visitorName.setVisibility(visible && visitor != null ? View.VISIBLE: View.GONE);
        if (visible && visitor != null) {
            loadVisitor(context, visitor, holder.avatar);
            StringBuilder builder = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // visitorTime is in seconds. After this call the calendar holds the visit time, which
            // is why today's fields were read first.
            calendar.setTimeInMillis(visitor.visitorTime * 1000L);
            int lastVisitYear = calendar.get(Calendar.YEAR);
            int lastVisitMonth = calendar.get(Calendar.MONTH);
            int lastVisitDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Caption prefix. A visit on the same day shows HH:mm; a visit one day earlier in the
            // same month shows the yesterday string. Anything else shows MM/dd, with the month +1
            // because Calendar months start at 0. Example: today 15 March, visit on 14 March →
            // yesterday; a visit on 28 February seen on 1 March → 02/28.
            if (year == lastVisitYear && month == lastVisitMonth) {
                if (day == lastVisitDay) {
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    builder.append(String.format("%02d", hour));
                    builder.append(":");
                    builder.append(String.format("%02d", minute));
                } else if (day == lastVisitDay + 1){
                    builder.append(context.getString(R.string.Time_Yesterday));
                } else {
                    builder.append(String.format("%02d", lastVisitMonth + 1));
                    builder.append("/");
                    builder.append(String.format("%02d", lastVisitDay));
                }
            } else {
                builder.append(String.format("%02d", lastVisitMonth + 1));
                builder.append("/");
                builder.append(String.format("%02d", lastVisitDay));
            }
            // An empty name is shown as the stranger string inside the same alarm text.
            String alarmText = context.getResources().getString(R.string.DETECTED_AI_alarm, visitor.name);
            if (TextUtils.isEmpty(visitor.name)) {
                alarmText = context.getResources().getString(R.string.DETECTED_AI_alarm,
                        context.getResources().getString(R.string.MESSAGES_STRANGER));
            }
            builder.append(" ").append(alarmText);
            holder.visitorName.setText(builder.toString());
            // Caps the caption at half the screen width, so it does not push the other views out
            // of the name layout.
            holder.visitorName.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        }
    }

    /**
     * An empty imgUrl shows the default avatar. Otherwise the URL is signed through OssHelper with
     * the visitor's ossType, and the same default serves as placeholder and error image.
     */
    private void loadVisitor(Context context, LastVisitor visitor, ImageView target) {
        if (TextUtils.isEmpty(visitor.imgUrl)) {
            Glide.with(context).load(R.drawable.avatar_dafault).into(target);
            return;
        }
        GlideUrl glideUrl = OssHelper.applySinger(visitor.ossType.intValue(), visitor.imgUrl);
        Log.e(TAG, "loadVisitor url:" + glideUrl.toStringUrl());
        Glide.with(context).load(glideUrl).placeholder(R.drawable.avatar_dafault).error(R.drawable.avatar_dafault)
                .into(target);
    }

    /**
     * Notifications that arrive while the app is in the background are dropped here, not deferred;
     * the visitor list is refreshed later by the next scene change or push.
     */
    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            return;
        }
        Log.d(TAG, "receive notification:" + notification.msgId() + "," + notification.getNotification());
        if (MsgpackNotificationHelper.isSafe(notification)) {
            int msgId = notification.msgId();
            MsgHeader msgHeader = (MsgHeader) notification.getNotification();
            Log.i("hvtrace","HomeVisitorHelpermsgpack header is :"+ msgHeader.msgId);
            // Two message ids are handled: 0x042a carrying push_type 25, which goes to
            // handleWarnPushMsg, and 0x4f25 carrying a universal reply with typeID 24. That 24
            // matches the request type built in loadHomeVisitorList.
            if (msgId == 0x042a) {
                MsgPush msgPush = (MsgPush) notification.getNotification();
                if (msgPush.push_type == 25) {
                    handleWarnPushMsg(msgPush);
                }
            } else if (msgId == 0x4f25) {
                UniversalMsg.Respone response = (UniversalMsg.Respone) notification.getNotification();
                if (response.typeID == 24) {
                    Log.e(TAG, "raw universal:" + MsgPackUtils.unpackToStrNoThrow(notification.msgBytes()));
                    handleUniversalMsg(response);
                }
            }
        } else {
            Log.d(TAG, "rsp is not safe:" + notification.getNotification());
        }
    }

    /**
     * Unpacks the stranger-visitor reply. For each camera that has at least one visitor it stores
     * that camera's first visitor, then notifies listeners. The notice is also sent when unpacking
     * fails, but not when there is no enabled scene.
     */
    private void handleUniversalMsg(UniversalMsg.Respone response) {
        Log.e(TAG, "raw universal:" + MsgPackUtils.unpackToStrNoThrow(response.rsp));
        MessageMapper.FetStrangerVisitorRsp strangerRsp = MsgPackUtils.unpackNoThrow(response.rsp, MessageMapper.FetStrangerVisitorRsp.class);
        if (strangerRsp != null && strangerRsp.visitors != null) {
            LastVisitor firstVisitor = null;
            for (MessageMapper.StrangerVisitor visitor : strangerRsp.visitors) {
                if (visitor.visitors == null || visitor.visitors.size() == 0) {
                    continue;
                }
                // The existing row for this cid is reused, so saving updates it rather than adding
                // a second row per camera.
                firstVisitor = LastVisitorServiceImp.getInstance().findForEntityFirst("cid",
                        new String[]{visitor.cid});
                if (firstVisitor == null) {
                    firstVisitor = new LastVisitor();
                }
                firstVisitor.cid = visitor.cid;
                MessageMapper.Visitor first = visitor.visitors.get(0);
                firstVisitor.name = first.personName;
                firstVisitor.visitorTime = first.lastTime;
                firstVisitor.personType = first.objectType;
                // The image fields are set only when detail entries exist; on a reused row the
                // previous imgUrl and ossType are otherwise kept.
                if (first.detailList != null && first.detailList.size() != 0) {
                    MessageMapper.VisitorDetail visitorDetail = first.detailList.get(0);
                    firstVisitor.imgUrl = visitorDetail.imgUrl;
                    firstVisitor.ossType = (long) visitorDetail.ossType;
                }
                LastVisitorServiceImp.getInstance().save(firstVisitor);
                mHomeVisitorMap.put(visitor.cid, firstVisitor);
            }
            MsgSceneData enableSceneData = DevicePropsManager.getInstance().getEnableSceneData();
            if (enableSceneData == null) {
                Log.e(TAG,"loadHomeVisitorList enable scene is null");
               return;

            }
            List<MsgCidData> cidDataList=enableSceneData.getCidDataCompat();
            // After the loop, firstVisitor is the last camera processed that had visitors, or null
            // when none had any.
            if(firstVisitor==null){
                Log.e(TAG,"doVisitorcall visitor is null");

            }else{
                int cidReminderType=PreferenceUtil.getCallReminder(firstVisitor.cid);
                Log.e(TAG,"doVisitorcall firstVisitor alias is:"+firstVisitor.name+"type:"+firstVisitor.personType+"cid is:"+firstVisitor.cid+"decimalToBinary:"+StringUtils.decimalToBinary(cidReminderType,4)+"visitorTime:"+firstVisitor.visitorTime);
                if(comparePattern(cidReminderType,firstVisitor.personType)){
                    long nowTime=System.currentTimeMillis()/1000;
                }
            }
        } else {
            Log.e(TAG, "handle stranger rsp unpack error:" + MsgPackUtils.unpackToStrNoThrow(response.rsp));
        }
        notifyHomeVisitorChanged();
    }
    /**
     * 四位提醒设置，每一位为'1'时对应一种对象类型可报警
     */
    private boolean comparePattern(int dbType,int personType){
        // Each of the four bit positions maps to a fixed person type: 1, 3, 4 and 0 in order, and
        // -1 where the bit is not '1'. For example "1010" accepts person types 1 and 4. A string
        // that is not four characters long leaves all four entries at -1.
        int[] types={-1,-1,-1,-1};
        String typeBinarySet=StringUtils.decimalToBinary(dbType,4);
        if(typeBinarySet.length()==4){
            types[0]=typeBinarySet.charAt(0)=='1'?1:-1;
            types[1]=typeBinarySet.charAt(1)=='1'?3:-1;
            types[2]=typeBinarySet.charAt(2)=='1'?4:-1;
            types[3]=typeBinarySet.charAt(3)=='1'?0:-1;
        }
        // Returns true as soon as personType equals any accepted entry.
        for (int i = 0; i < types.length; i++) {
            if(personType==types[i]){
                Log.i(TAG,"匹配到能报警的人"+personType);
                return true;
            }else {
                continue;
            }
        }
        return false;
    }
    //根据cid删除访客记录
    public void deleteVisitorByCID(String cid){
        // Clears both the cached entry and the stored row, so the camera shows no visitor until a
        // new reply arrives.
        if(mHomeVisitorMap!=null&&mHomeVisitorMap.containsKey(cid)){
            mHomeVisitorMap.remove(cid);
        }
        LastVisitor firstVisitor =LastVisitorServiceImp.getInstance().findForEntityFirst("cid", new String[]{cid});
        if(firstVisitor!=null){
            LastVisitorServiceImp.getInstance().deleteForId(firstVisitor.getId());
        }

    }
    /**
     * 首页的陌生人显示出来的加载
     * @param msgPush
     */
    private void handleWarnPushMsg(MsgPush msgPush) {
        // Pushes from cameras without face recognition are ignored, since only those cameras are
        // ever queried.
        if (!DeviceParamUtil.hasFaceRecognitionSwitch(msgPush.os)) {
            return;
        }
        loadHomeVisitorList(msgPush);
    }

    /**
     * While the app is in the background this only sets the pending flag, which
     * onAppBackgroundStateChanged replays; in the foreground it clears the flag and calls every
     * listener.
     */
    private void notifyHomeVisitorChanged() {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingHomeVisitorNotifyAction = true;
            Log.i(TAG, "app is in background notify action " +
                    "will resumed once app into foreground!");
            return;
        }
        mHasPendingHomeVisitorNotifyAction = false;
        for (HomeVisitorChangedListener changedListener : mHomeVisitorListeners) {
            changedListener.onHomeVisitorChanged();
        }
    }


    /**
     * Builds the request from the enabled scene's cameras that support face recognition, wraps it
     * as universal request type 24 and sends it over the websocket. The reply comes back through
     * handleMsgpackNotification. If the filter leaves no camera, a request with an empty cid list
     * is still sent.
     */
    private void loadHomeVisitorList() {
        MsgSceneData sceneData = DevicePropsManager.getInstance().getEnableSceneData();
        if (sceneData == null) {
            Log.e(TAG,"loadHomeVisitorList enable scene is null");
            return;
        }
        List<MsgCidData> cidDataList = sceneData.getCidDataCompat();
        if (cidDataList == null || cidDataList.size() == 0) {
            Log.e(TAG, "loadHomeVisitorList cid list is null or empty");
            return;
        }
        List<String> cidList = new ArrayList<>();
        for (MsgCidData data : cidDataList) {
            if (!DeviceParamUtil.hasFaceRecognitionSwitch(data.os)) continue;
            cidList.add(data.cid);
        }
        Log.e(TAG, "stranger list cids:" + cidList);
        // The inner request is packed on its own first, and its bytes become the body of the
        // universal request.
        byte[] reqBytes = MsgPackUtils.packNoThrow(new MessageMapper.FetStrangerVisitorReq(cidList));
        Log.e(TAG, "fetStranger body is:" + MsgPackUtils.unpackToStrNoThrow(reqBytes));
        byte[] bytes = MsgPackUtils.packNoThrow(new UniversalMsg.Request(24, reqBytes));
        if (bytes != null) {
            Log.e(TAG, "loadHomeVisitorList started");
            ContextUtils.getContext().wsRequest(bytes);
        } else {
            Log.e(TAG, "loadHomeVisitorList error,pack bytes is null!");
        }
    }

    /**
     * Sends the same type 24 request as the no-argument overload, built from the same filtered cid
     * list; the loop before the empty check also stores a matched scene entry in info.
     */
    private void loadHomeVisitorList(MsgPush msgPush) {
        MsgSceneData sceneData = DevicePropsManager.getInstance().getEnableSceneData();
        if (sceneData == null) {
            Log.e(TAG,"loadHomeVisitorList enable scene is null");
            return;
        }
        List<MsgCidData> cidDataList = sceneData.getCidDataCompat();
        for(int i=0;cidDataList!=null&&i<cidDataList.size();i++){
            if(msgPush.equals(cidDataList.get(i).cid)){
                info=cidDataList.get(i);
                break;
            }
        }
        if (cidDataList == null || cidDataList.size() == 0) {
            Log.e(TAG, "loadHomeVisitorList cid list is null or empty");
            return;
        }
        List<String> cidList = new ArrayList<>();
        for (MsgCidData data : cidDataList) {
            if (!DeviceParamUtil.hasFaceRecognitionSwitch(data.os)) continue;
            cidList.add(data.cid);
        }
        Log.e(TAG, "stranger list cids:" + cidList);
        byte[] reqBytes = MsgPackUtils.packNoThrow(new MessageMapper.FetStrangerVisitorReq(cidList));
        Log.e(TAG, "fetStranger body is:" + MsgPackUtils.unpackToStrNoThrow(reqBytes));
        byte[] bytes = MsgPackUtils.packNoThrow(new UniversalMsg.Request(24, reqBytes));
        if (bytes != null) {
            Log.e(TAG, "loadHomeVisitorList started");
            ContextUtils.getContext().wsRequest(bytes);
        } else {
            Log.e(TAG, "loadHomeVisitorList error,pack bytes is null!");
        }
    }

    /**
     * addIfAbsent stops the same listener from being registered twice, which would call it twice
     * on each change.
     */
    public void addHomeVisitorChangedListener(HomeVisitorChangedListener homeVisitorListener) {
        mHomeVisitorListeners.addIfAbsent(homeVisitorListener);
    }
}
