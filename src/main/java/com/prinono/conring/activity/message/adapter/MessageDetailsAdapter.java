/*
 * Binds a device's message history to a multi-type list with three row kinds: alarm rows with an
 * image player, plain text rows, and storage-card status rows. Each bind goes through convert,
 * which calls initView to fetch the row's views into shared fields and set the month header, time
 * and delete-mode checkbox. It then hands off to a per-message helper that unpacks the msgpack
 * payload, builds signed image URLs and fills in the text. setData supplies the Activity that
 * every helper uses for strings and navigation, so it must run before rows bind. Delete mode keeps
 * a selection array that runs parallel to the data list and is read back by getDelete and
 * deleteSucess.
 */
package com.prinono.conring.activity.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telberix.agreement.Constants;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.utils.DecimalUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.DeviceSettingActivity;
import com.prinono.conring.activity.device.HistoryVideoActivity;
import com.prinono.conring.activity.device.WebPlayerActivity;
import com.prinono.conring.activity.message.MessagePicturesActivity;
import com.prinono.conring.activity.message.MessageProvider;
import com.prinono.conring.activity.message.PanoramicActivity;
import com.prinono.conring.listener.LoadMoreCallback;
import com.prinono.conring.widget.SmartPlayer;
import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.msgpack.type.Value;

/**
 * <pre>
 *     desc  : 日志详情新的适配器
 * </pre>
 */

public class MessageDetailsAdapter extends BaseMultiItemQuickAdapter<MessageMapper.DPHeader, BaseViewHolder> {
    /**
     * These view fields are overwritten by initView on every bind and then read by the helpers in
     * the same convert call, so they always refer to the row being bound at that moment.
     */
    SmartPlayer smartPlayer;
    RelativeLayout picLayout;
    View devideView;
    ImageButton look;
    TextView tvMsgItem;
    TextView monthTv;
    TextView itemMsgdetailTime;
    TextView tempDegree;
    ImageView itemMsgdetailPic;
    CheckBox select;
    View timeLine;
    Context mContext;
    Activity activity;
    LoadMoreCallback callback;
    /**
     * Device id used in image paths, device lookups and the extras sent to other screens.
     */
    String cid = "";
    /**
     * Upper limit on the images gathered per panoramic alarm; the bound is min(picnumber,
     * fileIndex).
     */
    public int picnumber = 1;
    /**
     * Device os code looked up once from the cid; it decides both the panoramic image handling and
     * the face-detect flag.
     */
    int os;
    /**
     * Reset to -1 whenever setData starts a fresh list.
     */
    private int fistMsgposition = -1;

    public void setLoadmoreCallback(LoadMoreCallback callback) {
        this.callback = callback;
    }

    /**
     * Image URLs for the panoramic viewer. Only the alarm helpers on panoramic devices rebuild it,
     * and only the panoramic click branch in initSmartPlayer reads it.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Decides which device constant setData passes to MessageProvider.
     */
    boolean hasFaceDetect = false;
    /**
     * Holds the list whose indexes must match selectState and adapter positions.
     */
    private List<MessageMapper.DPHeader> data = new ArrayList<>();

    /**
     * Registers item type 1 for alarm rows, 2 for text rows and 3 for card rows, and works out the
     * os and face-detect flag from the cid once.
     */
    public MessageDetailsAdapter(List<MessageMapper.DPHeader> data, String cid, int picnumber) {
        super(data);
        this.data = data;
        // Log the initial size; callers may pass an empty list and fill it later through setData.
        LogUtils.e("data.size " + data.size());
        this.cid = cid;
        os = DevicePropsManager.getInstance().getOsByCid(cid);
        hasFaceDetect = DeviceParamUtil.hasFaceRecognitionSwitch(os);
        this.picnumber = picnumber;
        addItemType(1, R.layout.message_alarm_item_layout);
        addItemType(2, R.layout.message_text_item_layout);
        addItemType(3, R.layout.message_text_item_sd_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageMapper.DPHeader item) {
        // Nothing is bound until setLoadmoreCallback has been called, so the caller must set the
        // callback before the list shows.
        if (callback == null) {
            return;
        }
        // Binding the last row asks the callback for the next page; the callback decides whether
        // it later calls setData with more items.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            callback.loadmore();
        }
        // Kept in a field on each bind; string lookups below go through activity, which only
        // setData sets.
        mContext = holder.itemView.getContext();
        LogUtils.i("all fragment dpId is:" + item.msgId);
        int itemType = item.getItemType();
        switch (itemType) {
            case 1://告警类型
                initView(holder, item, 1);
                switch (item.msgId) {
                    case 401:
                        try {
                            bellMsg(holder, item);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 505:
                    case 544:
                    case 565:
                    case 566:
                        // These ids set the generic warning text first; alarmDetect then
                        // overwrites it for 544, 565 and 566 and leaves it for 505.
                        tvMsgItem.setText(activity.getString(R.string.MSG_WARNING));
                        alarmDetect(holder, item);
                        break;
                    case 545:
                        alarmDetect(holder, item);
                        break;
                    case 556:
                        tvMsgItem.setText(activity.getString(R.string.Crying));
                        alarmDetect(holder, item);
                        break;
                    case 558:
                    case 563:
                    case 564:
                        humanDetect(holder, item);
                        break;
                    case 526:
                        aiFaceDetect(holder, item);
                        break;
                }
                break;
            case 2: //文本类型
                initView(holder, item, 2);
                try {
                    switch (item.msgId) {
                        case 219:
                            tvMsgItem.setText(activity.getString(R.string.MSG_BIND));
                            break;
                        case 527:
                            // The 527 payload is a single msgpack string that gets formatted into
                            // the registration-success message.
                            String regResult = MsgPackUtils.unpack(item.bytes, String.class);
                            tvMsgItem.setText(activity.getString(R.string.SUCCESS_REGFACE, regResult));
                            break;
                        case 603:
                            MessageMapper.DevAccountShare share = MsgPackUtils.unpack(item.bytes, MessageMapper.DevAccountShare.class);
                            // The share flag picks between the share and unshare strings, and both
                            // are formatted with the account.
                            tvMsgItem.setText(activity.getString(share.isShare ? R.string.MSG_SHARE : R.string.MSG_UNSHARE, share.account));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3://sdcard 类型
                initView(holder, item, 3);
                sdCardMsg(holder, item);
                break;
        }
    }

    /**
     * The type must match the row's layout: type 1 needs the player, look button, picture layout
     * and temperature views, type 3 only the look button, and type 2 none of these.
     */
    private void initView(BaseViewHolder holder, MessageMapper.DPHeader item, int type) {
        switch (type){
            case 1:
                look = holder.getView(R.id.look);
                smartPlayer = holder.getView(R.id.smart_player);
                picLayout = holder.getView(R.id.pic_layout);
                tempDegree = holder.getView(R.id.temp_degree);
                // Recycled alarm rows may still show a temperature from an earlier item, so it is
                // cleared here before aiFaceDetect sets it again.
                tempDegree.setText("");
                break;
            case 2:
                break;
            case 3:
                look = holder.getView(R.id.look);
                break;
        }
        tvMsgItem = holder.getView(R.id.tv_msg_item);
        monthTv = holder.getView(R.id.month_tv);
        itemMsgdetailTime = holder.getView(R.id.item_msgdetail_time);
        itemMsgdetailPic = holder.getView(R.id.item_msgdetail_pic);
        select = holder.getView(R.id.select);
        timeLine = holder.getView(R.id.time_line);
        devideView = holder.getView(R.id.device_view);
        itemMsgdetailPic.setImageResource(getIconByid(item.msgId));
        // This position is captured when the row binds and used in the checkbox listener below; it
        // indexes both data and selectState.
        int position = holder.getAdapterPosition();
        itemMsgdetailPic.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
        select.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
        LogUtils.e("position:::" + position + "::data.size:" + (data == null ? 0 : data.size()) + "selectState:" + (selectState == null ? 0 : selectState.length));
        // selectState is reallocated only by setData, updateMode and deleteSucess, so the bounds
        // check covers rows added after the last reallocation.
        if (isDeleteMode && position < selectState.length) {
            // The old listener is removed before setChecked so that restoring the saved state does
            // not write into selectState through a listener left over from the row's earlier
            // position.
            select.setOnCheckedChangeListener(null);
            int sstate = selectState[position];
            select.setChecked(sstate == 1 ? true : false);
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectState[position] = isChecked ? 1 : 0;
                    checkSelect(isChecked);
                }
            });
        }
        // The month header shows only where the month changes. For rows whose months read A, A, B,
        // headers appear at positions 0 and 2.
        if (position != 0){
            String month = item.getMonthStr(activity);
            String lastMonth = data.get(position - 1).getMonthStr(activity);
            if (TextUtils.equals(month, lastMonth)){
                monthTv.setVisibility(View.GONE);
            } else {
                monthTv.setVisibility(View.VISIBLE);
                monthTv.setText(item.getMonthStr(activity));
            }
        } else {
            monthTv.setVisibility(View.VISIBLE);
            monthTv.setText(item.getMonthStr(activity));
        }
        if (position != getItemCount() - 1){
            String month = item.getMonthStr(activity);
            String nextMonth = data.get(position + 1).getMonthStr(activity);
            TextUtils.equals(month, nextMonth);
        }
        // version is read as epoch milliseconds and shown as hours:minutes.
        String timeStr = mSimpleDateFormat.format(new Date(item.version));
        itemMsgdetailTime.setText(timeStr);
        itemMsgdetailPic.setImageResource(getIconByid(item.msgId));
    }

    /**
     * Maps the payload into one summary, then picks among three messages: card present with an
     * error, card present and fine, or no card.
     */
    private void sdCardMsg(BaseViewHolder holder, MessageMapper.DPHeader item) {
        try {
            MessageMapper.DPSdcardSummary SDState;
            // Message 204 carries a different payload class, so its error code and presence flag
            // are copied into a DPSdcardSummary to share the same branch below.
            if (item.msgId == 204) {
                MessageMapper.NewSdcardMsg newSdMsg = MsgPackUtils.unpack(item.bytes, MessageMapper.NewSdcardMsg.class);
                SDState = new MessageMapper.DPSdcardSummary();
                SDState.errCode = newSdMsg.sd_error;
                SDState.hasSdcard = newSdMsg.hasSdcard;
            } else {
                SDState = MsgPackUtils.unpack(item.bytes, MessageMapper.DPSdcardSummary.class);
            }
            if (SDState.hasSdcard) {
                if (SDState.errCode != 0) {
                    tvMsgItem.setText(activity.getResources().getString(R.string.MSG_SD_ON_1));
                    // The look button is shown with the init-card icon only in the error case and
                    // hidden otherwise, because recycled rows keep their old visibility.
                    look.setVisibility(View.VISIBLE);
                    look.setImageResource(R.drawable.message_init_sdcard);
                    look.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The device is looked up at click time, and the click does nothing if
                            // the cid is no longer in JFGDevices.
                            MsgCidData dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
                            if (dev == null) {
                                return;
                            }
                            activity.startActivity(new Intent(activity, DeviceSettingActivity.class).putExtra("CIDINFO", dev.cid));
                        }
                    });
                } else {
                    tvMsgItem.setText(activity.getResources().getString(R.string.MSG_SD_ON));
                    look.setVisibility(View.GONE);
                }
            } else {
                tvMsgItem.setText(activity.getResources().getString(R.string.MSG_SD_OFF));
                look.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the image path as cid/time.jpg, wires up the look button and player, then chooses
     * text and icon from isOk: 0 and 1 each have their own pair, and other values change neither.
     */
    private void bellMsg(BaseViewHolder holder, MessageMapper.DPHeader item) throws IOException {
        MessageMapper.DPIDBellCallMsg data = MsgPackUtils.unpack(item.bytes, MessageMapper.DPIDBellCallMsg.class);
        if (data == null) {
            return;
        }
        // With cid "c1" and time 100, the signed path is "c1/100.jpg".
        GlideUrl url = OssHelper.applySinger(data.regionType, getImagePathForT02(cid, String.valueOf(data.time)));
        setLookListener(item);
        initSmartPlayer(picLayout, smartPlayer, url, holder.getAdapterPosition(), item, null);
        LogUtils.i("401 glideurl is:" + url.toStringUrl());
        switch (data.isOk) {
            case 0://未接听
                tvMsgItem.setText(activity.getString(R.string.DOOR_UNCALL));
                itemMsgdetailPic.setImageResource(R.drawable.message_icon_notanswer);
                break;
            case 1://接听
                tvMsgItem.setText(activity.getString(R.string.DOOR_CALL));
                itemMsgdetailPic.setImageResource(R.drawable.message_icon_answer);
                break;
        }
    }

    /**
     * 脸部人形检测
     *
     * @param item
     */
    private void aiFaceDetect(BaseViewHolder holder, MessageMapper.DPHeader item) {
        // The payload is unpacked as a generic Value and then read by DPCameraAIWarmMsg.unpack,
        // not through the typed unpack the other helpers use.
        Value value = MsgPackUtils.unpackValue(item.bytes);
        MessageMapper.DPCameraAIWarmMsg warmMsg = new MessageMapper.DPCameraAIWarmMsg();
        // The alarm string is formatted with an empty argument so that the detected names can be
        // appended after it.
        StringBuilder alarmText = new StringBuilder(activity.getString(R.string.DETECTED_AI_alarm, ""));
        warmMsg.unpack(value);
        setLookListener(item);
        // This message takes its image from the 7day AI path, not from the cid/file path.
        GlideUrl url = OssHelper.applySinger(warmMsg.regionType, getImagePath(cid, String.valueOf(warmMsg.time)));
        // With no persons the prefix is replaced by the generic warning.
        if (warmMsg.persons.size() == 0) {
            alarmText.delete(0, alarmText.length());
            alarmText.append(activity.getString(R.string.MSG_WARNING));
        } else {
            // Only the first person's temperature is shown, and a value of 0 means none, which
            // clears the label.
            float temperature = warmMsg.persons.get(0).Temperature;
            if (temperature != 0) {
                // The stored unit preference picks the Fahrenheit formatter and the ℉ suffix when
                // true, and ℃ otherwise.
                if (PreferenceUtil.getTempeartureUnit()) {
                    String temperString = DecimalUtil.decimalformatFahrenheit(temperature);
                    tempDegree.setText("(" + activity.getResources().getString(R.string.temperature) + ":" + temperString + "℉)");
                } else {
                    String temperString = DecimalUtil.decimalformat(temperature);
                    tempDegree.setText("(" + activity.getResources().getString(R.string.temperature) + ":" + temperString + "℃)");
                }
                // The limit is inclusive: 37.3 and above is red, and anything lower is light
                // green.
                if (temperature > 37.3f || temperature == 37.3f) { //体温异常
                    tempDegree.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    tempDegree.setTextColor(activity.getResources().getColor(R.color.light_green));
                }
            } else {
                tempDegree.setText("");
            }
            String faceName = warmMsg.persons.get(0).name;
            // Names are joined with commas, and an empty name becomes the stranger string. Names
            // "" and "X" give prefix + stranger + "," + "X".
            alarmText.append(TextUtils.isEmpty(faceName) ? activity.getString(R.string.MESSAGES_STRANGER) : faceName);
            for (int i = 1; i < warmMsg.persons.size(); i++) {
                alarmText.append(",");
                String name = warmMsg.persons.get(i).name;
                alarmText.append(TextUtils.isEmpty(name) ? activity.getString(R.string.MESSAGES_STRANGER) : name);
            }
        }
        tvMsgItem.setText(alarmText.toString());
        initSmartPlayer(picLayout, smartPlayer, url, holder.getAdapterPosition(), item, null);
        LogUtils.i(" 526 glideurl is:" + url);
    }

    /**
     * Builds the panoramic URL list when needed, sets the main thumbnail, and then sets the text
     * for the ids that have their own wording.
     */
    private void alarmDetect(BaseViewHolder holder, MessageMapper.DPHeader item) {
        try {
            MessageMapper.DPAlarm dpAlarm = MsgPackUtils.unpack(item.bytes, MessageMapper.DPAlarm.class);
            if (dpAlarm == null) {
                return;
            }
            setLookListener(item);
            int dirType = dpAlarm.dir_type;
            // Caps the images at both the configured count and the payload's file index. With
            // picnumber 3 and fileIndex 2, count is 2 and two URLs are added.
            int count = Math.min(picnumber, dpAlarm.fileIndex);
            if (DeviceParamUtil.isPanoram(os)) {
                urlList = new ArrayList<>();
                if (count >= 2) {
                    // The first panoramic image is always the "_1" file under the cid path.
                    GlideUrl glideUrl = OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
                    urlList.add(glideUrl.toStringUrl());
                    LogUtils.i("number=1 glideurl is:" + glideUrl);
                    // dir_type 0 selects the numbered "_2" file; any other value reuses the 7day
                    // AI image.
                    glideUrl = dirType == 0 ? OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_2"))
                            : OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)));
                    LogUtils.i("number >2 glideurl is:" + glideUrl);
                    urlList.add(glideUrl.toStringUrl());
                    if (count >= 3 && dpAlarm != null) {
                        glideUrl = dirType == 0 ? OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_3"))
                                : OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)));
                        LogUtils.i("number >3 glideurl is:" + glideUrl);
                        urlList.add(glideUrl.toStringUrl());
                    }
                } else {
                    // With fewer than two images, dir_type 1 selects the AI image and any other
                    // value selects the "_1" file.
                    GlideUrl url = dirType == 1 ? OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)))
                            : OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
                    urlList.add(url.toStringUrl());
                }
            }
            // The thumbnail uses the same dir_type rule as the single-image case and is set on
            // every device, panoramic or not.
            GlideUrl url = dirType == 1 ? OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)))
                    : OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
            LogUtils.i("AlarmDetect  glideurl is:" + url);
            initSmartPlayer(picLayout, smartPlayer, url, holder.getAdapterPosition(), item, urlList);
            // Ids not named here (505, 556) keep the text that convert set before the call.
            if (item.msgId == 544) {
                tvMsgItem.setText(activity.getString(R.string.MESSAGE_HUMAN_DETECTION));
            } else if (item.msgId == 545) {
                formatCarAiMsg(dpAlarm.objects);
            } else if (item.msgId == 565) {
                formatAnimalAiMsg(dpAlarm.objects);
            } else if (item.msgId == 566) {
                tvMsgItem.setText(activity.getString(R.string.larger_sound));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same URL steps as alarmDetect but with the HumanDetectAlarm payload, whose
     * attributes or object counts supply the text.
     */
    private void humanDetect(BaseViewHolder holder, MessageMapper.DPHeader item) {
        try {
            MessageMapper.HumanDetectAlarm dpAlarm = MsgPackUtils.unpack(item.bytes, MessageMapper.HumanDetectAlarm.class);
            if (dpAlarm == null) {
                return;
            }
            setLookListener(item);
            int dirType = dpAlarm.dir_type;
            int count = Math.min(picnumber, dpAlarm.fileIndex);
            if (DeviceParamUtil.isPanoram(os)) {
                urlList = new ArrayList<>();
                GlideUrl glideUrl;
                if (count >= 2) {
                    glideUrl = OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
                    urlList.add(glideUrl.toStringUrl());
                    LogUtils.i("number=1 glideurl is:" + glideUrl);
                    glideUrl = dirType == 0 ? OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_2"))
                            : OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)));
                    LogUtils.i("number >2 glideurl is:" + glideUrl);
                    urlList.add(glideUrl.toStringUrl());
                    if (count >= 3 && dpAlarm != null) {
                        glideUrl = dirType == 0 ? OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_3"))
                                : OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)));
                        LogUtils.i("number >3 glideurl is:" + glideUrl);
                        urlList.add(glideUrl.toStringUrl());
                    }
                } else {
                    GlideUrl url = dirType == 1 ? OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)))
                            : OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
                    urlList.add(url.toStringUrl());
                }
            }
            GlideUrl url = dirType == 1 ? OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time)))
                    : OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
            LogUtils.i("humanDetect glideurl is:" + url);
            initSmartPlayer(picLayout, smartPlayer, url, holder.getAdapterPosition(), item, urlList);
            // 564 and 563 read the objects count array, and the other ids here (558) build text
            // from the per-person attribute maps.
            if (item.msgId == 564) {
                formatHelmetAttribute(dpAlarm.objects);
            } else if (item.msgId == 563) {
                formatCellphoneAttribute(dpAlarm.objects);
            } else {
                tvMsgItem.setText(formatAttribute(dpAlarm.attributes, activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * values[0] equal to 0 means other animals. Otherwise 2s are counted as cats and 3s as dogs,
     * and only one kind is appended, cats first. [2,2,3] gives the prefix + " 2 " + cat string.
     */
    private void formatAnimalAiMsg(int[] values) {
        // A null or empty array leaves the text that convert set.
        if (values != null && values.length > 0) {
            if (values[0] == 0) {
                tvMsgItem.setText(activity.getString(R.string.DETECTED_AI) + activity.getString
                        (R.string.other_animals));
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(activity.getResources().getString(R.string.DETECTED_AI));
                int cat = 0, dog = 0;
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == 2) {
                        cat++;
                    } else if (values[i] == 3) {
                        dog++;
                    }
                }
                if (cat != 0) {
                    builder.append(" ").append(cat).append(" ").append(activity.getResources()
                            .getString(R.string.AI_CAT));
                } else if (dog != 0) {
                    builder.append(" ").append(dog).append(" ").append(activity.getResources()
                            .getString(R.string.AI_DOG));
                }
                tvMsgItem.setText(builder.toString());
            }
        }
    }

    /**
     * Each index of values lines up with the car_types string array, and non-zero counts are
     * appended. [0,2] gives the prefix + " 2 " + cars[1].
     */
    private void formatCarAiMsg(int[] values) {
        if (values != null && values.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(activity.getResources().getString(R.string.DETECTED_AI));
            String[] cars = activity.getResources().getStringArray(R.array.car_types);
            for (int i = 0; i < values.length; i++) {
                if (values[i] != 0) {
                    builder.append(" ").append(values[i]).append(" ").append(cars[i].toString());
                }
            }
            tvMsgItem.setText(builder.toString());
        } else {
            tvMsgItem.setText(activity.getString(R.string.vehicle_detected));
        }
    }

    /**
     * values[0] is the phone-watching count; 0 falls back to the generic warning, and a null or
     * empty array leaves the text unchanged.
     */
    private void formatCellphoneAttribute(int[] values) {
        if (values != null && values.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(activity.getResources().getString(R.string.DETECTED_AI));
            if (values[0] > 0) {
                builder.append(" ").append(values[0])
                        .append(" ").append(activity.getResources().getString(R.string
                        .Watch_mobile_phone));
                tvMsgItem.setText(builder.toString());
            } else {
                tvMsgItem.setText(activity.getString(R.string.MSG_WARNING));
            }
        }
    }

    /**
     * Reads the first two entries as the helmet and no-helmet counts; both 0 gives the generic
     * warning, and otherwise each non-zero count is appended.
     */
    private void formatHelmetAttribute(int[] values) {
        if (values != null && values.length > 0) {
            StringBuilder builder = new StringBuilder();
            if (values[0] == 0 && values[1] == 0) {
                tvMsgItem.setText(activity.getString(R.string.MSG_WARNING));
            } else {
                builder.append(activity.getResources().getString(R.string.DETECTED_AI));
                if (values[0] > 0) {
                    builder.append(" ").append(values[0])
                            .append(" ").append(activity.getResources().getString(R.string
                            .safety_helmet));
                }
                if (values[1] > 0) {
                    builder.append(" ").append(values[1])
                            .append(" ").append(activity.getResources().getString(R.string
                            .no_helmet));
                }
                tvMsgItem.setText(builder.toString());
            }
        }
    }

    private void formatMaskAttribute(int[] values) {
    }

    /**
     * Counts gender values into male and female, sets a smoke flag, counts the no-mask value, and
     * appends phone strings straight away. It then joins the parts with "、" separators.
     */
    private String formatAttribute(ArrayList<Map<String, String>> attributes, Context context) {
        StringBuilder builder = new StringBuilder();
        StringBuilder appendBuilder = new StringBuilder();
        int face_mask = 0, male = 0, female = 0, smoke = 0;
        for (int faceAttri = 0; faceAttri < attributes.size(); faceAttri++) {
            for (Map.Entry<String, String> entry : attributes.get(faceAttri).entrySet()) {
                if ("gender".equals(entry.getKey())) {
                    if ("男性".equals(entry.getValue())) {
                        male++;
                    } else if ("女性".equals(entry.getValue())) {
                        female++;
                    }
                } else if ("smoke".equals(entry.getKey())) {
                    if ("吸烟".equals(entry.getValue())) {
                        smoke = 1;
                    }
                } else if ("cellphone".equals(entry.getKey())) {
                    if ("看手机".equals(entry.getValue())) {
                        appendBuilder.append(context.getResources().getString(R.string
                                .Watch_mobile_phone));
                    } else if ("打电话".equals(entry.getValue())) {
                        appendBuilder.append(context.getResources().getString(R.string
                                .phone));
                    }
                } else if ("face_mask".equals(entry.getKey())) {
                    if ("无口罩".equals(entry.getValue())) {
                        face_mask++;
                    }
                }
            }
        }
        // person is the number of gender entries that matched either counted value; other gender
        // values add nothing.
        int person = male + female;
        if (person > 0) {
            builder.append(context.getResources().getString(R.string.MESSAGE_HUMAN_DETECTION));
            builder.append("*").append(person).append("、");
        } else {
            builder.append(context.getResources().getString(R.string.detected));
        }
        //第二个描述
        if (smoke != 0) {
            builder.append(context.getResources().getString(R.string.smoke));
            builder.append("、");
        }
        if (face_mask > 0) {
            builder.append(context.getResources().getString(R.string.no_mask));
            builder.append("*").append(face_mask).append("、");
        }
        builder.append(appendBuilder);
        // Everything from the last separator on is cut off. "HUMAN*2、no_mask*1、" becomes
        // "HUMAN*2、no_mask*1", and text with no separator is returned as it is.
        int separatorIndex = builder.lastIndexOf("、");
        if (separatorIndex < 0) {
            return builder.toString();
        }
        return builder.substring(0, separatorIndex);
    }

    /**
     * 刷新数据
     *
     * @param newList
     * @param versionMark 为0时清空已有数据
     */
    public void setData(List<MessageMapper.DPHeader> newList, long versionMark, boolean isOpenCloud, Activity activity) {
        // The Activity must be set here before any row binds, because every string lookup, image
        // path and navigation goes through it.
        this.activity = activity;
        // A versionMark of 0 replaces the list, and any other value appends the new page to the
        // current items.
        if (versionMark == 0) {
            fistMsgposition = -1;
            data.clear();
        }
        data.addAll(newList);
        LogUtils.e("data.size " + newList.size());
        // Selection is reallocated to the new size, which drops any checks made before the load.
        selectState = new int[data.size()];
        this.isCloudOpened = isOpenCloud;
        // MessageProvider gets the whole current list, tagged as an AI or a JFG device by the
        // face-detect flag.
        MessageProvider.getInstance().createAIMessageStructHolder(cid, data, isOpenCloud, hasFaceDetect ? Constants.AI_DEVICE : Constants.JFG_DEVICE);

        notifyDataSetChanged();
    }

    private boolean isCloudOpened;

    /**
     * Routes the look button by whether the device reports a card. A card opens
     * HistoryVideoActivity at the message time, and no card opens WebPlayerActivity at the same
     * time in milliseconds.
     */
    private void setLookListener(MessageMapper.DPHeader dpHeader) {
        // The device info is read once at bind time, and the click handler uses that snapshot.
        MsgCidData mVideoInfo = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        long second = 0L;
        if (mVideoInfo != null && mVideoInfo.sdcard == 1) {
            // Versions with more than 11 digits count as milliseconds and are divided by 1000.
            // 1234567890123 becomes 1234567890, and 1234567890 stays as it is.
            if (String.valueOf(dpHeader.version).length() > 11) {
                second = dpHeader.version / 1000;
            } else {
                second = dpHeader.version;
            }
        }
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoInfo == null) {
                    // An unknown cid shows the unbound toast and opens nothing.
                    ToastUtil.showFailToast(activity, activity.getString(R.string.MSG_UNBIND));
                    return;
                }
                if (mVideoInfo.sdcard == 1) {
                    activity.startActivity(new Intent(activity, HistoryVideoActivity.class)
                            .putExtra("CIDINFO", mVideoInfo)
                            .putExtra("time", dpHeader.version));
                } else {
                    Date date = new Date(dpHeader.version);
                    Intent intent = new Intent(activity, WebPlayerActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("dev", mVideoInfo);
                    intent.putExtra("timeFromPrePage", date.getTime());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets up the row player with the thumbnail and the message time in seconds, and routes a tap
     * to the panoramic viewer or the picture viewer depending on the os.
     */
    private void initSmartPlayer(RelativeLayout picLayout, SmartPlayer msgSmartPlayer, GlideUrl glideUrl, int adapterPosition, MessageMapper.DPHeader item, List<String> urlList) {
        msgSmartPlayer.setSlidePlayType(true);
        msgSmartPlayer.init(picLayout, activity, glideUrl, adapterPosition, cid, os, item.version / 1000, isCloudOpened);
        msgSmartPlayer.setOnVideoScreenOnClick(new SmartPlayer.OnVideoScreenOnClick() {
            @Override
            public void onScreenOnClick(View view) {
                if (DeviceParamUtil.isPanoram(os)) {
                    MsgData aiMsgData = new MsgData();
                    aiMsgData.os = os;
                    aiMsgData.cid = cid;
                    aiMsgData.time = item.version / 1000;
                    // urlList is passed as it was when the row bound; the panoramic viewer opens
                    // at index 0.
                    aiMsgData.urllist = urlList;
                    activity.startActivity(new Intent(activity, PanoramicActivity.class)
                            .putExtra("time", aiMsgData).putExtra("index", 0)
                            .putExtra("isCloudOpen", isCloudOpened));
                } else {
                    activity.startActivity(new Intent(activity,
                            MessagePicturesActivity.class).putExtra("time", item.version / 1000)
                            .putExtra("to2Image", item.msgId != 526)
                            .putExtra("sub_index", 0).putExtra("cid", cid).putExtra("isCloudOpen", isCloudOpened));
                }
            }
        });
    }

    private OnItemSelectStateListener onItemSelectStateListener;

    public void setItemSelectStateListener(OnItemSelectStateListener onItemSelectStateListener) {
        this.onItemSelectStateListener = onItemSelectStateListener;
    }

    private boolean isDeleteMode = false;

    /**
     * Switching mode, in either direction, clears all selections; calling it again with the
     * current mode does nothing.
     */
    public void updateMode(boolean isDeleteMode) {
        if (this.isDeleteMode == isDeleteMode)
            return;
        selectState = new int[data.size()];
        this.isDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    public boolean getMode() {
        return isDeleteMode;
    }

    private int[] selectState;

    /**
     * have starts as the checkbox's new state, and the scan sets it whenever any entry is 1; all
     * stays true only if every entry is 1. For [1,0], have is true and all is false.
     */
    private void checkSelect(boolean isChecked) {
        if (selectState == null || selectState.length == 0)
            return;
        boolean have = isChecked;
        boolean all = true;
        // The scan finds whether any row is still selected and whether every row is.
        for (int i : selectState) {
            if (i == 1) {
                have = true;
            } else {
                all = false;
            }
        }
        if (onItemSelectStateListener != null) {
            onItemSelectStateListener.hasSelected(have);
            onItemSelectStateListener.hasAllSlected(all);
        }
    }

    /**
     * Marks every entry and refreshes. When the list is empty the listener is not told.
     */
    public void selectAll(boolean isAllSelect) {
        for (int i = 0; i < selectState.length; i++) {
            selectState[i] = isAllSelect ? 1 : 0;
            notifyDataSetChanged();
        }
        if (data.size() == 0) {
            return;
        }
        checkSelect(isAllSelect);
    }

    /**
     * Index i in selectState refers to data.get(i), so the two must be the same length; the result
     * pairs each selected message's id with its version.
     */
    public List<MessageMapper.DPPair> getDelete() {
        List<MessageMapper.DPPair> list = new ArrayList<>();
        for (int i = 0; i < selectState.length; i++) {
            if (selectState[i] == 1) {
                MessageMapper.DPHeader d = data.get(i);
                list.add(new MessageMapper.DPPair(d.msgId, d.version));
            }
        }
        return list;
    }

    /**
     * Removes the selected items, leaves delete mode and returns whether the list is now empty.
     */
    public boolean deleteSucess() {
        boolean isEmpty = true;
        int length = selectState.length;
        // Removal runs from the end so earlier indexes stay valid. With [0,1,0,1], index 3 is
        // removed and then index 1.
        for (int i = length - 1; i >= 0; i--) {
            if (selectState[i] == 1) {
                data.remove(i);
            }
        }
        if (data.size() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        if (!isEmpty) {
            selectState = new int[data.size()];
        }
        selectState = new int[data.size()];
        isDeleteMode = false;
        notifyDataSetChanged();
        return isEmpty;
    }

    /**
     * Empties the list without touching selectState.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Formats with the default locale and time zone.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Told by checkSelect whether any row and whether every row is selected.
     */
    public interface OnItemSelectStateListener {
        void hasSelected(boolean isSelect);

        void hasAllSlected(boolean isAllSelect);
    }

    /**
     * resource oss path
     */
    private String getImagePath(String cid, String fileName) {
        // Gives "7day/<binding phone>/AI/<cid>/<fileName>.jpg"; it reads the binding phone through
        // activity, so setData must have run.
        return "7day/"
                + PreferenceUtil.getBindingPhone(activity)
                + "/AI/"
                + cid
                + "/"
                + fileName
                + ".jpg";
    }

    /**
     * With cid "c1" and fileName "100_2", the result is "c1/100_2.jpg".
     */
    private String getImagePathForT02( String cid, String fileName) {
        return cid + "/" + fileName + ".jpg";
    }

    /**
     * Maps a message id to its row icon. Ids without their own case share the default icon, and
     * bellMsg later replaces this icon for 401.
     */
    private int getIconByid(int msgid) {
        switch (msgid) {
            case 526:
                return R.drawable.ai_rl;
            case 558://人形移动侦测
            case 544:
                return R.drawable.message_icon_move;
            case 546:
                return R.drawable.message_icon_bike;
            case 545:
                return R.drawable.message_car;
            case 505:
            case 564://安全帽
            case 563://手机
            case 565://动物
            case 556://哭声
                return R.drawable.ydzc;
            case 204:
                return R.drawable.message_icon_sdcard;
            case 527:
            case 219:
                return R.drawable.message_icon_system;
            case 222:
                return R.drawable.message_icon_sd;
            default:
                return R.drawable.ydzc;
        }
    }
}
