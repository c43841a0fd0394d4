/*
 * Lists one type of message for a device in a paged RecyclerView and reports selection and delete
 * state back to its host T02MessageActivity. On attach it reads type, cid, os and msgId from its
 * arguments, asks Oss for the cloud storage status and requests the first page from the activity.
 * The activity hands each page back through dispatchMessage, which moves the time cursor to the
 * last item's version. Reaching the end of the list fires the adapter's load-more callback, scroll
 * state decides whether Glide pauses and which players stop, and delete mode, select-all and
 * clearing are delegated to MessageDetailsAdapter.
 */
package com.prinono.conring.activity.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.oss.CloudStatus;
import com.telberix.agreement.oss.Oss;
import com.prinono.conring.R;
import com.prinono.conring.activity.message.adapter.MessageDetailsAdapter;
import com.prinono.conring.widget.PlayerControl;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class T02Fragment extends Fragment implements MessageDetailsAdapter.OnItemSelectStateListener {
    RecyclerView messageList;
    T02MessageActivity activity;
    private int type;
    private MessageDetailsAdapter messageListadapter;
    private String cid;
    private View emptyView;
    /**
     * Paging cursor: the first query starts from the current time, and each page then moves it to
     * the version of its last message.
     */
    private long time = System.currentTimeMillis();
    /**
     * Pictures shown per message; the cloud status callback sets it, and the adapter only picks it
     * up in dispatchMessage, so a late status affects the next page.
     */
    private int messagePic = 1;
    private boolean isCloudOpend = false;
    private int msgId = -1;
    private String os;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (T02MessageActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        // In androidx the super call forwards to onAttach(Activity), so activity is already set
        // when loadData runs below.
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            cid = arguments.getString("cid");
            os = arguments.getString("os");
            msgId = arguments.getInt("msgId");
            getCloudStatus();
            loadData();
        }
    }
    private boolean isLoading = false;
    private boolean canLoadMore = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_t02_message, container, false);
        messageList = view.findViewById(R.id.message_list);
        emptyView = view.findViewById(R.id.empty_layout);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initView() {
        List<MessageMapper.DPHeader> data = new ArrayList<>();
        if (messageListadapter == null) {
            messageListadapter = new MessageDetailsAdapter(data, this.cid, messagePic);
            // Called by the adapter when more rows are needed; image loading pauses while the next
            // page is fetched, and no query is sent once a short page has cleared canLoadMore.
            messageListadapter.setLoadmoreCallback(() -> {
                Glide.with(getContext()).pauseRequests();
                isLoading = true;
                if (canLoadMore) {
                    loadData();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    //newState: 0-滚动停止；1-滚动在拖动时进行；2-正在滚动
                    super.onScrollStateChanged(recyclerView, newState);
                    // While a page is loading and the list is still moving, images stay paused;
                    // otherwise players outside the completely visible range are paused and Glide
                    // resumes.
                    if (isLoading && recyclerView.getScrollState() != 0) {
                        Glide.with(getContext()).pauseRequests();
                    } else {
                        PlayerControl.getInstance().pauseUnVisiblePlayer(linearLayoutManager.findFirstCompletelyVisibleItemPosition(), linearLayoutManager.findLastCompletelyVisibleItemPosition());
                        Glide.with(getContext()).resumeRequests();
                    }
                }
            });
            messageList.setLayoutManager(linearLayoutManager);
            messageList.setAdapter(messageListadapter);
            messageListadapter.setItemSelectStateListener(this);
        }
    }

    public void loadData() {
        if (activity != null) {
            // The result does not come back here; the activity later calls dispatchMessage with
            // the page.
            activity.queryListByType(type, time);
        }
    }

    public void dispatchMessage(List<MessageMapper.DPHeader> ms) {
        // A full page is 15 messages, so a page of 14 or fewer ends paging and 15 or more allows
        // another query.
        if (ms.size() < 15) {
            canLoadMore = false;
        } else {
            canLoadMore = true;
        }
        isLoading = false;
        messageListadapter.picnumber = messagePic;
        // The adapter receives the cursor this page was queried with, before it moves on.
        messageListadapter.setData(ms, time, isCloudOpend, activity);
        // ms must not be empty, because the last element is read to set the next cursor.
        time = ms.get(ms.size() - 1).version;
    }

    public void setEmptyView(boolean isEmpty) {//判断消息是否为空，空显示缺省图
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public void setDeleteMode(boolean isDelete){
        // The adapter is only switched when the requested mode differs from the current one.
        if(messageListadapter.getMode() != isDelete){
            messageListadapter.updateMode(isDelete);
        }
    }

    public void selectAll(boolean isAll){
        // Select-all only applies while the adapter is in delete mode.
        if(messageListadapter.getMode()){
            messageListadapter.selectAll(isAll);
        }
    }

    public void clearAllMsg(){
        messageListadapter.clearData();
    }

    public List<MessageMapper.DPPair> getSelectMsg(){
        return messageListadapter.getDelete();
    }

    public boolean updateDelete(){
        return  messageListadapter.deleteSucess();
    }

    public int getMsgId() {
        return msgId;
    }

    @Override
    public void hasSelected(boolean exist) {
        if (activity != null) {
            activity.onDeleteEnable(exist);
        }
    }

    @Override
    public void hasAllSlected(boolean isSelectAll) {
        if (activity != null) {
            activity.onSelectAll(isSelectAll);
        }
    }

    /**
     * 获取云存储状态
     */
    private void getCloudStatus() {
        LogUtils.i("webplay getcloudstatus");
        // Runs asynchronously; os must be a numeric string because it is parsed with
        // Integer.valueOf in every branch.
        Oss.getInstance().getOssStatus(cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean success, CloudStatus obj, String msg) {
                if (success) {
                    // Only service_status 2 counts as opened, and it uses the cloud picture count
                    // for this os; any other status or a failed query falls back to the plain
                    // message picture count.
                    if (obj.service_status == 2) {//云存储已开通
                        messagePic = DeviceParamUtil.numberOfCloudsPicture(Integer.valueOf(os));
                        isCloudOpend = true;
                    } else {
                        messagePic = DeviceParamUtil.getMessagePicNumber(Integer.valueOf(os));
                        isCloudOpend = false;
                    }
                } else {
                    //获取云存储空间状态失败
                    messagePic = DeviceParamUtil.getMessagePicNumber(Integer.valueOf(os));
                    isCloudOpend = false;
                }
                LogUtils.i("webplay getcloudstatus finished..." + isCloudOpend);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the players registered while scrolling whenever the fragment leaves the
        // foreground.
        PlayerControl.getInstance().clearPlayerList();
    }
}
