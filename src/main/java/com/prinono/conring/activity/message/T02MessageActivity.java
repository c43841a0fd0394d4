/*
 * Shows one device's messages under category tabs backed by T02Fragment instances, each created on
 * first selection and swapped into the container by hiding the previous fragment and showing the
 * chosen one. The intent's device id, alias and os decide which tabs appear. The title's right
 * button toggles a delete mode whose select-all and delete buttons act on the fragment held in
 * current, and deletions go out through FaceOperationPresenter. queryListByType sends data-point
 * queries through DPManager, and onDpCallback unpacks the replies and hands them to the fragment
 * that owns each data-point id, or to the all tab for multi-type replies. The activity registers
 * with DPManager in init(Bundle) and unregisters in onDestroy.
 */
package com.prinono.conring.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.OssState;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.ai.FaceOperationPresenter;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.ys.module.titlebar.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * T02 项目消息界面
 */
public class T02MessageActivity extends BaseSessionActivity implements DPManager.DPCallback {
    private static final String TAG = "T02MessageActivity";
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.move_rb)
    RadioButton moveBtn;
    @BindView(R.id.car_rb)
    RadioButton carBtn;
    @BindView(R.id.outline_rb)
    RadioButton outlineBtn;
    @BindView(R.id.face_rb)
    RadioButton faceBtn;
    @BindView(R.id.all_rb)
    RadioButton allBtn;
    @BindView(R.id.cry_rb)
    RadioButton cryBtn;
    @BindView(R.id.cellphone_rb)
    RadioButton cellphoneBtn;
    @BindView(R.id.helmet_rb)
    RadioButton helmetBtn;
    @BindView(R.id.animal_rb)
    RadioButton animalBtn;
    @BindView(R.id.decibel_rb)
    RadioButton decibelBtn;


    @BindView(R.id.tab_rg)
    RadioGroup tabRg;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.delete)
    Button mDelMsg;
    @BindView(R.id.del_all_msg)
    Button mDelAllView;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;

    /**
     * Flipped only by updateDeleteLayout; it drives the delete bar's visibility, the title button
     * text and the current fragment's delete mode.
     */
    private boolean deleteMode = false;
    /**
     * Set by selectAllClick and reset to false on leaving delete mode; on confirming, delMsg uses
     * it to choose between clearing the whole category and deleting only the selected messages.
     */
    private boolean isDeleteAll = false;
    /**
     * A new dialog is built on every delete click; it is kept in a field so the button listeners
     * inside it can dismiss it.
     */
    private Dialog mDelDialog;
    private ProgressDialogUtil progressDialogUtil;


    /**
     * Each fragment is created the first time its tab is checked, or re-pointed by restoreFragment
     * to the instance the fragment manager rebuilt under the same tag.
     */
    private T02Fragment allFragment;
    private T02Fragment carFragment;
    private T02Fragment bikeFragment;
    private T02Fragment outLineFragment;
    private T02Fragment moveFragment;
    private T02Fragment animalFragment;
    private T02Fragment cellphoneFragment;
    private T02Fragment helmetFragment;
    private T02Fragment cryFragment;
    private T02Fragment decibelFragment;
    /**
     * The fragment now shown, set by changeFragment; the delete, select-all and empty-view calls
     * all act on it, so it must be non-null before any of them run.
     */
    private T02Fragment current;

    private FragmentManager supportFragmentManager;
    private FaceOperationPresenter presenter;
    private String cid;
    private String alias;
    private String os;
    private String mType;
    /**
     * Reset when the outline queries are sent and set once either outline dp id (544 or 558)
     * returns data, so a later empty reply for the other id does not hide what is already shown.
     */
    private boolean outlineHasData;

    /**
     * Dp ids for the all-category query; the initializer below puts 222 first and controlTitle
     * appends one or two ids per code, but queryListByType(0) clears the list and refills it with
     * its own fixed 14 ids before querying.
     */
    private ArrayList<Integer> allDpids = new ArrayList<>();

    {
        allDpids.add(222);
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_t02_message;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The fragment manager must be fetched before restoreFragment and changeFragment use it.
        supportFragmentManager = getSupportFragmentManager();
        // The message centre reloads its list (unread counts, deleted messages) on return.
        setResult(RESULT_OK);
        // Restoring comes before the all fragment is built, so a recreated activity keeps the
        // rebuilt instance instead of making a second one.
        restoreFragment(savedInstanceState);
        // The intent must be read before getParams runs, or the fragment arguments would carry
        // null cid, alias and os.
        initIntent();
        initView();
        // Null on first launch; after recreation it holds the rebuilt fragment, and changeFragment
        // finds it by tag and does not add it again.
        if (allFragment == null) {
            allFragment = new T02Fragment();
            allFragment.setArguments(getParams(0, -1));
        }
        changeFragment("all", allFragment);
        // Paired with removeDpCallback in onDestroy.
        DPManager.get().addDpCallback(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // On resume the radio button matching the shown fragment's tag is checked again; only five
        // tags are handled, so the animal, cellphone, helmet and decibel tabs are left as they
        // are. Checking a button that is already checked fires no change, so the tab listener only
        // runs when the selection differs.
        if (current == null) {
            return;
        }

        switch (current.getTag()) {
            case "all":
                allBtn.setChecked(true);
                break;
            case "move":
                moveBtn.setChecked(true);
                break;
            case "car":
                carBtn.setChecked(true);
                break;
            case "outline":
                outlineBtn.setChecked(true);
                break;
            case "cry":
                cryBtn.setChecked(true);
                break;
        }
    }


    /**
     * os is parsed with Integer.valueOf in initView, so it must be a decimal integer string;
     * Integer.valueOf throws NumberFormatException on null or other text.
     */
    private void initIntent() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        alias = intent.getStringExtra("alias");
        os = intent.getStringExtra("os");
        mType = intent.getStringExtra("type");
    }

    /**
     * Runs only on recreation, when the fragment manager has already rebuilt the fragments under
     * their tags. Pointing the fields at those instances keeps changeFragment from treating them
     * as new; a tag that was never added stays null, and its tab builds it lazily.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            T02Fragment allFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("all");
            if (allFragment != null) this.allFragment = allFragment;
            T02Fragment outLineFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("outline");
            if (outLineFragment != null) this.outLineFragment = outLineFragment;
            T02Fragment carFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("car");
            if (carFragment != null) this.carFragment = carFragment;
            T02Fragment bikeFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("bike");
            if (bikeFragment != null) this.bikeFragment = bikeFragment;
            T02Fragment moveFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("move");
            if (moveFragment != null) this.moveFragment = moveFragment;

            T02Fragment animalFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("animal");
            if (animalFragment != null) this.animalFragment = animalFragment;

            T02Fragment cellphoneFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("cellphone");
            if (cellphoneFragment != null) this.cellphoneFragment = cellphoneFragment;

            T02Fragment helmetFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("helmet");
            if (helmetFragment != null) this.helmetFragment = helmetFragment;

            T02Fragment cryFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("cry");
            if (cryFragment != null) this.cryFragment = cryFragment;

            T02Fragment decibelFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("decibel");
            if (decibelFragment != null) this.decibelFragment = decibelFragment;
        }
    }


    /**
     * Entering delete mode shows the delete bar, sets the title button to cancel and puts the
     * current fragment in delete mode. Leaving it hides the bar, clears the select-all flag and
     * disables the delete button. Either way the select-all button is restyled from isDeleteAll.
     * Called from the title button, from a tab change while deleting and after a successful
     * deletion.
     */
    private void updateDeleteLayout() {
        //现在是否处于删除模式
        deleteMode = !deleteMode;//删除模式切换
        deleteLayout.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        if (!deleteMode) {//非删除模式要清空多选的状态
            // deleteMode is false here, so this clears the select-all flag.
            isDeleteAll = deleteMode;
            onDeleteEnable(deleteMode);
        }
        tb_title.setRightBtnText(deleteMode ? R.string.CANCEL : R.string.DELETE);
        current.setDeleteMode(deleteMode);
        onSelectAll(isDeleteAll);
    }

    private void initView() {
        tb_title.setTitle(alias);
        OssState instance = OssState.getInstance();
        // The shared OssState gets this device's cid before the presenter is built around it.
        instance.setCid(cid);
        presenter = new FaceOperationPresenter(instance);
        progressDialogUtil = new ProgressDialogUtil(this);
        tb_title.setRightBtnText(R.string.DELETE);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View view) {
                updateDeleteLayout();
            }
        });
        // The os value selects a string of message-type codes separated by the ideographic comma;
        // a string such as "2、5" reveals the outline and move tabs, and an empty string leaves
        // every category tab in its layout state.
        String messageType = DeviceParamUtil.getMessageType(Integer.valueOf(os));
        if (!TextUtils.isEmpty(messageType)) {
            String[] codes = messageType.split("、");
            for (String code : codes) {
                controlTitle(code);
            }
        }

        tabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clicking the title button leaves delete mode while current still points at the
                // old fragment, so the old fragment drops its delete mode before the new one is
                // shown.
                if (deleteMode) tb_title.getmRightBtn().performClick();
                // Each tab gets a (type, msgId) pair: type matches a case in queryListByType and
                // msgId is the dp id clearAllMsgClick deletes; for example the car tab uses type
                // 3, which queries dp 545, and msgId 545. The all tab uses type 0 and msgId -1.
                switch (checkedId) {
                    case R.id.all_rb:
                        if (allFragment == null) {
                            allFragment = new T02Fragment();
                            allFragment.setArguments(getParams(0, -1));
                        }
                        changeFragment("all", allFragment);
                        break;
                    case R.id.move_rb:
                        if (moveFragment == null) {
                            moveFragment = new T02Fragment();
                            moveFragment.setArguments(getParams(5, 505));
                        }
                        changeFragment("move", moveFragment);
                        break;
                    case R.id.car_rb:
                        if (carFragment == null) {
                            carFragment = new T02Fragment();
                            carFragment.setArguments(getParams(3, 545));
                        }
                        changeFragment("car", carFragment);
                        break;
                    case R.id.outline_rb:
                        if (outLineFragment == null) {
                            outLineFragment = new T02Fragment();
                            outLineFragment.setArguments(getParams(2, 558));
                        }
                        changeFragment("outline", outLineFragment);
                        break;
                    case R.id.cry_rb:
                        if (cryFragment == null) {
                            cryFragment = new T02Fragment();
                            cryFragment.setArguments(getParams(6, 556));
                        }
                        changeFragment("cry", cryFragment);
                        break;
                    case R.id.animal_rb:
                        if (animalFragment == null) {
                            animalFragment = new T02Fragment();
                            animalFragment.setArguments(getParams(9, 565));
                        }
                        changeFragment("animal", animalFragment);
                        break;
                    case R.id.cellphone_rb:
                        if (cellphoneFragment == null) {
                            cellphoneFragment = new T02Fragment();
                            cellphoneFragment.setArguments(getParams(11, 563));
                        }
                        changeFragment("cellphone", cellphoneFragment);
                        break;
                    case R.id.helmet_rb:
                        if (helmetFragment == null) {
                            helmetFragment = new T02Fragment();
                            helmetFragment.setArguments(getParams(10, 564));
                        }
                        changeFragment("helmet", helmetFragment);
                        break;
                    case R.id.decibel_rb:
                        if (decibelFragment == null) {
                            decibelFragment = new T02Fragment();
                            decibelFragment.setArguments(getParams(12, 566));
                        }
                        changeFragment("decibel", decibelFragment);
                        break;
                }
            }
        });


    }

    /**
     * Any code makes the all tab visible. Codes 3 and 4 both reveal the car tab, and code 2 adds
     * two ids because the outline category spans dp 558 and 544. A code matching no case only
     * reveals the all tab.
     */
    private void controlTitle(String code) {
        allBtn.setVisibility(View.VISIBLE);
        switch (code) {
            case "1":
                faceBtn.setVisibility(View.VISIBLE);
                allDpids.add(526);//人脸识别
                break;
            case "2":
                outlineBtn.setVisibility(View.VISIBLE);
                allDpids.add(558);
                allDpids.add(544);
                break;
            case "3":
            case "4":
                carBtn.setVisibility(View.VISIBLE);
                allDpids.add(545);//车型识别
                break;
            case "5":
                moveBtn.setVisibility(View.VISIBLE);
                allDpids.add(505);//移动侦测
                break;

            case "6":
                cryBtn.setVisibility(View.VISIBLE);
                allDpids.add(556);
                break;
            case "11":
                cellphoneBtn.setVisibility(View.VISIBLE);
                allDpids.add(563);
                break;
            case "10":
                helmetBtn.setVisibility(View.VISIBLE);
                allDpids.add(564);
                break;
            case "9":
                animalBtn.setVisibility(View.VISIBLE);
                allDpids.add(565);
                break;
            case "12":
                decibelBtn.setVisibility(View.VISIBLE);
                allDpids.add(566);
                break;
        }

    }

    @OnClick(R.id.del_all_msg)
    public void selectAllClick(View v) {
        //执行选中或者是去选中全部
        if (isDeleteAll) {
            mDelAllView.setTextColor(getResources().getColor(R.color.del_all_message_unenable));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_unenable);
        } else {
            mDelAllView.setTextColor(getResources().getColor(R.color.white));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
        }
        isDeleteAll = !isDeleteAll;
        current.selectAll(isDeleteAll);
    }

    @OnClick(R.id.delete)
    public void delMsg(View view) {
        // Cancel and a touch outside both close the dialog without deleting. Confirm closes it
        // first and then chooses the delete path from isDeleteAll as it stands at that moment.
        mDelDialog = new Dialog(this, R.style.func_dialog);
        View dialogView = View.inflate(this, R.layout.dialog_deldevice, null);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDelDialog.dismiss();
            }
        });
        Button del = dialogView.findViewById(R.id.del);
        del.setText(R.string.DELETE);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭选择弹窗
                mDelDialog.dismiss();
                if (isDeleteAll) {
                    //全部删除
                    clearAllMsgClick();
                } else {
                    deleteSelectMsg();
                }
            }
        });
        mDelDialog.setContentView(dialogView);
        mDelDialog.setCanceledOnTouchOutside(true);
        mDelDialog.show();
    }

    //删除按钮可用状态
    public void onDeleteEnable(boolean enable) {
        if (mDelMsg != null) {
            mDelMsg.setEnabled(enable);
        }
    }

    /**
     * Only restyles the select-all button; isDeleteAll is left unchanged.
     */
    public void onSelectAll(boolean isSelectAll) {
        if (!isSelectAll) {
            mDelAllView.setTextColor(getResources().getColor(R.color.del_all_message_unenable));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_unenable);
        } else {
            mDelAllView.setTextColor(getResources().getColor(R.color.white));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
        }
    }

    /**
     * Sends the current fragment's selected messages with the device cid. The loading callbacks
     * wrap the request in the progress dialog. On success the fragment reloads only when
     * updateDelete returns true, and delete mode is left. Each failure only shows a toast, so
     * delete mode and the selection stay in place for a retry.
     */
    private void deleteSelectMsg() {
        presenter.deleteMessage(current.getSelectMsg(), cid, new FaceOperationPresenter.FaceFigureResult() {
            @Override
            public void onLoading() {
                progressDialogUtil.showDialog("");
            }

            @Override
            public void onDismissLoading() {
                progressDialogUtil.dismissDialog();
            }

            //成功
            @Override
            public void onMsgDeleted() {

                if (current.updateDelete()) {
                    current.loadData();
                }
                updateDeleteLayout();
            }

            @Override
            public void onDeleteMsgFailed() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Cloud_Delete_fail));
            }

            @Override
            public void onOperationTimeout() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Request_TimeOut));
            }

            @Override
            public void onOperationError() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.WIFI_ERR_INFO));
            }
        });
    }

    /**
     * Builds the data-point pairs to wipe for the current category, each with -1L as its second
     * value. The all tab (msgId -1) sends a fixed list of 16 dp ids; any other tab sends its own
     * id.
     */
    private void clearAllMsgClick() {
        List<MessageMapper.DPPair> dpPairs = new ArrayList<>();
        int msgId = current.getMsgId();
        if (msgId == -1) {
            dpPairs.add(new MessageMapper.DPPair(222, -1L));
            dpPairs.add(new MessageMapper.DPPair(219, -1L));
            dpPairs.add(new MessageMapper.DPPair(505, -1L));
            dpPairs.add(new MessageMapper.DPPair(545, -1L));
            dpPairs.add(new MessageMapper.DPPair(546, -1L));
            dpPairs.add(new MessageMapper.DPPair(544, -1L));
            dpPairs.add(new MessageMapper.DPPair(558, -1L));
            dpPairs.add(new MessageMapper.DPPair(526, -1L));
            dpPairs.add(new MessageMapper.DPPair(204, -1L));
            dpPairs.add(new MessageMapper.DPPair(556, -1L));
            dpPairs.add(new MessageMapper.DPPair(563, -1L));
            dpPairs.add(new MessageMapper.DPPair(564, -1L));
            dpPairs.add(new MessageMapper.DPPair(565, -1L));
            dpPairs.add(new MessageMapper.DPPair(566, -1L));
            dpPairs.add(new MessageMapper.DPPair(401, -1L));
            dpPairs.add(new MessageMapper.DPPair(603, -1L));
        } else {
            // The outline tab queries both 558 and 544, so clearing it sends (544, -1) and then
            // (558, -1); the car tab sends only (545, -1).
            if (msgId == 558) {
                dpPairs.add(new MessageMapper.DPPair(544, -1L));
            }
            dpPairs.add(new MessageMapper.DPPair(msgId, -1L));
        }
        presenter.deleteMessage(dpPairs, cid, new FaceOperationPresenter.FaceFigureResult() {
            @Override
            public void onLoading() {
                progressDialogUtil.showDialog("");
            }

            @Override
            public void onDismissLoading() {
                progressDialogUtil.dismissDialog();
            }

            //成功
            @Override
            public void onMsgDeleted() {
                //清空消息
                updateDeleteLayout();
                current.clearAllMsg();
            }

            @Override
            public void onDeleteMsgFailed() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Cloud_Delete_fail));
            }

            @Override
            public void onOperationTimeout() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Request_TimeOut));
            }

            @Override
            public void onOperationError() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.WIFI_ERR_INFO));
            }
        });
    }


    /**
     * A fragment the manager already holds under the tag is reused in place of the passed
     * instance, so no tag is added twice after recreation.
     */
    private void changeFragment(String tag, T02Fragment fragment) {
        T02Fragment target = (T02Fragment) supportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (target == null) {
            fragmentTransaction.add(R.id.container, fragment, tag);
        } else {
            fragment = target;
        }

        if (current != null) {
            // The previous fragment is hidden rather than removed, so its list and scroll state
            // survive switching tabs.
            fragmentTransaction.hide(current);
        }
        fragmentTransaction.show(fragment);

        // commitAllowingStateLoss lets the switch go through after the state has been saved, at
        // the price of losing it if the activity is then recreated; the commit runs later, but
        // current is updated at once.
        fragmentTransaction.commitAllowingStateLoss();
        current = fragment;
    }

    /**
     * msgId -1 marks the all tab, the value clearAllMsgClick tests for through getMsgId.
     */
    private Bundle getParams(int type, int msgId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("cid", cid);
        bundle.putString("alias", alias);
        bundle.putString("os", os);
        bundle.putInt("msgId", msgId);
        return bundle;
    }


    /**
     * Type 0 queries many dp ids in one multi-type request whose reply arrives as message 20209.
     * Every other type sends single-dp queries answered as 20201: type 2 sends two (544 and 558),
     * and the rest map to one id each, for example type 9 to 565. An unknown type falls back to
     * 505.
     */
    public void queryListByType(int type, long version) {
        if (type == 0) {
            allDpids.clear();
            allDpids.add(401);
            allDpids.add(505);//移动侦测
            allDpids.add(545);//车型识别
            allDpids.add(544);
            allDpids.add(558);
            allDpids.add(222);
            allDpids.add(526);//人脸识别
            allDpids.add(219);
            allDpids.add(603);
            allDpids.add(556);//哭声检测
            allDpids.add(563);//手机检测
            allDpids.add(564);//安全帽检测
            allDpids.add(565);//动物识别
            allDpids.add(566);//噪音检测
            DPManager.get().queryMultDPList(cid, allDpids, version);
        } else {
            int dpid;
            switch (type) {
                case 2:
                    // Cleared before the two outline queries go out so that a flag left over from
                    // an earlier load cannot hold back the empty view.
                    outlineHasData = false;
                    DPManager.get().querySingleDP(cid, 544L, version, 15);
                    DPManager.get().querySingleDP(cid, 558L, version, 15);

                    return;
                case 3://车型识别
                    dpid = 545;
                    break;

                case 5://移动侦测
                    dpid = 505;
                    break;
                case 6:
                    dpid = 556;
                    break;
                case 9:
                    dpid = 565;
                    break;
                case 10:
                    dpid = 564;
                    break;
                case 11:
                    dpid = 563;
                    break;
                case 12:
                    dpid = 566;
                    break;
                default:
                    dpid = 505;
                    break;
            }
            DPManager.get().querySingleDP(cid, dpid, version, 15);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops DPManager from delivering replies to this activity once it is destroyed.
        DPManager.get().removeDpCallback(this);
    }


    //消息回调
    @Override
    public void onDpCallback(DP.MHeader mHeader) {
        // Only replies 20201 (single dp type) and 20209 (multi-type list) are handled; every other
        // id is ignored.
        if (mHeader.mId == 20201) {
            try {
                //处理单类type消息
                DP.QueryDPRsp rsp = MsgPackUtils.unpack(mHeader.source, DP.QueryDPRsp.class);
                ArrayList<MessageMapper.DPHeader> list = new ArrayList<>();
                // Replies whose map holds no key or several keys are dropped. With one key, every
                // value under it becomes a DPHeader tagged with that dp id.
                if (rsp.map.size() == 1) {
                    int type = rsp.map.keySet().iterator().next();
                    for (DP.DPValue dpValue : rsp.map.values().iterator().next()) {
                        list.add(new MessageMapper.DPHeader(type, dpValue.version, dpValue.value));
                    }
                    // An empty single-type reply toggles the empty view of whichever fragment is
                    // current, not of the fragment that owns the dp id, unless the other outline
                    // dp id already brought data.
                    if (list.size() == 0) {
                        if (!((type == 544 || type == 558) && outlineHasData)) {
                            current.setEmptyView(true);
                        }
                    } else {
                        // Data is routed by dp id to the fragment that owns it; ids matching no
                        // case are dropped. If a 558 reply comes back empty first, the empty view
                        // is shown, and a later 544 reply with data hides it again and sets
                        // outlineHasData.
                        current.setEmptyView(false);
                        switch (type) {
                            case 544:
                            case 558:
                                outlineHasData = true;
                                outLineFragment.dispatchMessage(list);
                                break;
                            case 545:
                                carFragment.dispatchMessage(list);
                                break;
                            case 546:
                                bikeFragment.dispatchMessage(list);
                                break;
                            case 505:
                                moveFragment.dispatchMessage(list);
                                break;
                            case 556:
                                cryFragment.dispatchMessage(list);
                                break;
                            case 563:
                                cellphoneFragment.dispatchMessage(list);
                                break;
                            case 564:
                                helmetFragment.dispatchMessage(list);
                                break;
                            case 565:
                                animalFragment.dispatchMessage(list);
                                break;
                            case 566:
                                decibelFragment.dispatchMessage(list);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "onDpCallback: 20201 消息解析错误" + mHeader.mId + " " + e.getMessage());
            }
        } else if (mHeader.mId == 20209) {
            try {
                //处理全类type消息
                MessageMapper.QueryDpListRsp rsp = MsgPackUtils.unpack(mHeader.source, MessageMapper.QueryDpListRsp.class);
                // A null reply, a null result list and an empty one all show the all tab's empty
                // view; otherwise the whole list goes to the all fragment.
                if (rsp == null || rsp.resultList == null || rsp.resultList.size() == 0) {
                    allFragment.setEmptyView(true);
                } else {
                    allFragment.setEmptyView(false);
                    allFragment.dispatchMessage(rsp.resultList);
                }
            } catch (IOException e) {
                Log.d(TAG, "onDpCallback: 20209 消息解析错误" + mHeader.mId + "  " + e.getMessage());
            }
        }
    }

}
