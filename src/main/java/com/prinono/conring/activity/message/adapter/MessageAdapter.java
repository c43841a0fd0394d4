/*
 * Fills the rows of a message list from MsgData items: an unread-count badge, a title taken from
 * alias or cid, a relative time, and a content line chosen by push_type. BaseRecylerAdapter
 * supplies mContext and drives the row lifecycle: layout() gives the row layout, initViewHolder
 * wraps each inflated row, and setShowHolder fills it for one item. Taps and long presses on the
 * row's title area are passed to the ItemClick given to the constructor, together with the row's
 * position.
 */
package com.prinono.conring.activity.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.R;
import com.ys.module.adapter.base.BaseRecylerAdapter;

public class MessageAdapter extends BaseRecylerAdapter<MsgData, MessageAdapter.ViewHolder>  {
    /**
     * Called directly from the row listeners with no null check, so the constructor must receive a
     * non-null callback.
     */
    ItemClick itemClick;
    public MessageAdapter(Activity context, ItemClick itemClick) {
        super(context);
        this.itemClick =itemClick;
    }
    @Override
    public int layout() {
        return R.layout.item_message;
    }

    @Override
    public ViewHolder initViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void setShowHolder(ViewHolder holder, MsgData data, final int position) {
        // The count is parsed with StringUtils.toInt each time it is tested. For example, 5 gives
        // the small background and the text "5", 42 gives the wide background and "42", and 150
        // gives the wide background and "99+". Zero or less hides the badge.
        if(StringUtils.toInt(data.count)>0){
            holder.mInfoNum.setVisibility(View.VISIBLE);
            if(StringUtils.toInt(data.count)<10){
                holder.mInfoNum.setBackgroundResource(R.drawable.bg_msg_info1);
            }else{
                holder.mInfoNum.setBackgroundResource(R.drawable.bg_msg_info2);
            }
            if(StringUtils.toInt(data.count)>99){
                holder.mInfoNum.setText("99+");
            }else{
                holder.mInfoNum.setText(String.valueOf(data.count));
            }
        }else{
            holder.mInfoNum.setVisibility(View.GONE);
        }
        // An empty or null alias falls back to cid. A system message overrides this title further
        // down.
        holder.mTitleView.setText(StringUtils.isEmptyOrNull(data.alias)?data.cid:data.alias);
        // A time of 0 only hides the view. Its text is still set on the next line, so a recycled
        // row never keeps stale text.
        if(data.time == 0) {
            holder.mTimeView.setVisibility(View.GONE);
        }else {
            holder.mTimeView.setVisibility(View.VISIBLE);
        }
        // time is multiplied by 1000L, so the product is computed as a long. A seconds value near
        // two billion would overflow an int once multiplied by 1000.
        holder.mTimeView.setText(StringUtils.friendly_time(mContext.getString(R.string.JUST_NOW),String.valueOf(data.time*1000L)));
        // os == -1 marks a system message: the title becomes SYSTEM_MSG, and the content prefers
        // the item's own title, falling back to the push_type text only when that title is empty.
        if(data.os==-1){
            holder.mTitleView.setText(R.string.SYSTEM_MSG);
            holder.mContentView.setText(TextUtils.isEmpty(data.title)? getContent(mContext, data):data.title);
        }else{
            holder.mContentView.setText(getContent(mContext, data));
        }
        // New listeners replace any left on a recycled holder. Each one captures the position
        // passed to this bind call.
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.click(position);
            }
        });
        holder.ll_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The callback's return value decides whether the long press is consumed.
                return itemClick.longClick(position);
            }
        });
    }

    /**
     * Returns true as soon as any element equals 1. A null or empty array gives false.
     */
    private boolean hasHuman(int[] value){
        if(value!=null){
           for(int a:value){
               if(a ==1){
                   return true;
               }
           }
        }
        return false;
    }

    /**
     * Maps push_type to display text. Any type not listed leaves the result as an empty string. A
     * few cases also branch on other fields: case 3 on hasHuman(objects), case 9 on os == 6, and
     * case 13 on err == 0.
     */
    private String getContent(Context context, MsgData data){
        String content = "";
        switch (data.push_type){
            case 2:
                content = context.getString(R.string.MSG_WARN_ON);
                break;
            case 3:
                content = hasHuman(data.objects)?context.getString(R.string.MESSAGE_HUMAN_DETECTION):context.getString(R.string.MSG_WARNING);
                break;
            case 4:
                content = context.getString(R.string.MSG_WARN_OFF);
                break;
            case 5:
                content = context.getString(R.string.MSG_LOW_BATTERY);
                break;
            case 9:
                content = context.getString(data.os==6?R.string.DOOR_BIND:R.string.MSG_BIND);
                break;
            case 8:
                content = context.getString(R.string.MSG_UNBIND);
                break;
            case 14:
                // The account passes through Utils.phoneNumchange before it is inserted into the
                // localized template.
                content = String.format(context.getString(R.string.MSG_REBIND), Utils.phoneNumchange(data.binding_account));
                break;
            case 16:
                content = String.format(context.getString(R.string.MSG_SHARE), Utils.phoneNumchange(data.share_account));
                break;
            case 17:
                content = String.format(context.getString(R.string.MSG_UNSHARE), Utils.phoneNumchange(data.share_account));
                break;
            case 11:
                content = String.format(context.getString(R.string.MSG_SYSTEM_UPGRADE), data.version);
                break;
            case 7:
                content = context.getString(R.string.MSG_SD_OFF);
                break;
            case 13:
                content = context.getString(data.err==0?R.string.MSG_SD_ON:R.string.MSG_SD_ON_1);
                break;

            case 18:
                content = String.format(context.getString(R.string.MAGNETISM_ON_PUSH), data.alias);
                break;

            case 19:
                content = String.format(context.getString(R.string.MAGNETISM_OFF_PUSH), data.alias);
                break;
            case 23:
                content = context.getString(R.string.DOOR_CALL);
                break;
            case 24:
                content = context.getString(R.string.DOOR_UNCALL);
                break;
            case 25:
                // The prefix is DETECTED_AI_alarm formatted with an empty argument. Each name is
                // then appended with a comma, and an empty name is replaced by the stranger
                // string. For example, names {"A", "", "B"} give the prefix followed by
                // "A,<stranger>,B". Null or empty names leave only the prefix.
                StringBuilder detectAiBuilder = new StringBuilder(context.getString(R.string.DETECTED_AI_alarm, ""));
                if(data.names != null && data.names.length>0){
                    for (String name:data.names){
                        if(TextUtils.isEmpty(name)){
                            detectAiBuilder.append(context.getString(R.string.MESSAGES_STRANGER));
                        }else {
                            detectAiBuilder.append(name);
                        }
                        detectAiBuilder.append(",");
                    }
                    // Removes the comma added after the last name, so the list has separators only
                    // between names.
                    if(detectAiBuilder.toString().endsWith(",")){
                        detectAiBuilder.deleteCharAt(detectAiBuilder.length()-1);
                    }
                }
                content = detectAiBuilder.toString();
                break;
        }
        return content;
    }

    /**
     * Its fields are filled by MessageAdapter$ViewHolder_ViewBinding and are package-visible so
     * that class can assign them.
     */
    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.msg_item_pic) RelativeLayout mPicLayout;
        @BindView(R.id.msg_item_shotpic) ImageView mPicView;
        @BindView(R.id.msg_item_info) TextView mInfoNum;
        @BindView(R.id.msg_item_title) TextView mTitleView;
        @BindView(R.id.msg_item_time) TextView mTimeView;
        @BindView(R.id.msg_item_content) TextView mContentView;
        @BindView(R.id.ll_title)View ll_title;
        public ViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Receives the adapter position of the row's title area. longClick returns whether the long
     * press was handled.
     */
    public interface ItemClick{
        void click(int pos);
        boolean longClick(int pos);
    }
}
