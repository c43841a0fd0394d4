/*
 * Lets the user pick a region from an alphabetised list with sticky letter headers and a letter
 * bar. The behavior extra sets the mode. In choose mode, Finish returns the code as the "country"
 * result. In setting mode, Finish asks for confirmation, calls AppConnector.setAreaSetting and
 * waits for onCountryChanged. isSetting and a 30-second timeout on the title bar's right button
 * share that wait: whichever comes first ends it, and the other then does nothing. The area saved
 * in PreferenceUtil seeds the selection and decides whether Finish is enabled.
 */
package com.prinono.conring.activity.userInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.prinono.conring.entity.AreaSettingItem;
import com.prinono.conring.util.AreaListUtils;
import com.prinono.conring.widget.SlideBar;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AreaSettingActivity extends BaseActivity implements SlideBar.OnTouchLetterChangeListenner,
    AppConnector.CountryChangedListener {
    private static final String TAG = "AreaSettingActivity";

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.area_list)
    RecyclerView mAreaListRecyclerView;
    @BindView(R.id.slide_bar)
    SlideBar mSlideBar;
    @BindView(R.id.area_setting_top_tips)
    TextView mAreaSettingTopTips;
    private LinearLayoutManager mLayoutManager;
    private AreaListAdapter mAreaListAdapter;
    public static final String BEHAVIOR = "behavior";
    public static final int BEHAVIOR_SETTING = 0;
    public static final int BEHAVIOR_CHOOSE = 1;
    /**
     * Read from the BEHAVIOR extra and defaults to setting mode. Any other value enables Finish,
     * but Finish then only sets the result.
     */
    private int behavior = BEHAVIOR_SETTING;

    private ProgressDialogUtil progressDialogUtil;
    /**
     * Saved area code, loaded only in setting mode when the stored exchange count is not -1;
     * otherwise there is no starting check and no fallback.
     */
    private String areaCode;
    /**
     * True only from a confirmed change until onCountryChanged or the timeout, whichever comes
     * first; while it is false, onCountryChanged ignores callbacks.
     */
    private boolean isSetting = false;

    @Override
    protected void init() {
        initToolbar();
        initView();
        // Removed in onDestroy. Changes this screen did not start also arrive here and are
        // filtered by isSetting.
        AppConnector.getInstance().addCountryChangedListener(this);
    }

    private void initView() {
        mAreaListAdapter = new AreaListAdapter();
        mAreaListAdapter.set(AreaListUtils.getAreaList());
        mAreaListRecyclerView.setAdapter(mAreaListAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        mAreaListRecyclerView.setLayoutManager(mLayoutManager);

        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAreaListAdapter);
        mAreaListRecyclerView.addItemDecoration(decoration);
        // The sticky decoration caches header views, so every full data change (bindArea calls
        // notifyDataSetChanged) drops that cache to keep headers in step with the rows.
        mAreaListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        mSlideBar.setOnTouchLetterChangeListenner(this);
        // A tap only moves the checkmark and updates Finish; nothing is applied until Finish is
        // pressed.
        mAreaListAdapter.setListener((position, item) -> {
            Log.e(TAG, "onItemClicked: " + position + ",item:" + item);
            mAreaListAdapter.bindArea(item.key);
            refreshFinish();
        });

        behavior = getIntent().getIntExtra(BEHAVIOR, BEHAVIOR_SETTING);
        progressDialogUtil = new ProgressDialogUtil(this);
    }

    /**
     * Finish is disabled only in setting mode, when a saved area exists and equals the selection.
     * For example, saved "X" with "X" selected disables it. With no saved area, Finish stays
     * enabled even when nothing is selected.
     */
    private void refreshFinish() {
        if (behavior == BEHAVIOR_SETTING) {
            String countryCode = getSelectedCountryCode();
            boolean unChanged = false;
            if (!TextUtils.isEmpty(areaCode)) {
                unChanged = TextUtils.equals(areaCode, countryCode);
            }
            tb_title.getmRightBtn().setEnabled(!unChanged);
        } else {
            tb_title.getmRightBtn().setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        // Every resume resets the checkmark to the saved area, or clears it when there is none, so
        // an earlier unconfirmed pick is lost.
        super.onResume();
        reload();
        refreshFinish();
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed so it cannot dismiss the dialog or show a toast after
        // destruction.
        tb_title.getmRightBtn().removeCallbacks(timeoutRunnable);
        super.onDestroy();
        AppConnector.getInstance().removeCountryChangedListener(this);
    }

    private void reload() {
        if (behavior == BEHAVIOR_SETTING) {
            int times = PreferenceUtil.getAreaExchangeCount();
            if (times != -1) {
                areaCode = PreferenceUtil.getAreaCode();
            }
        }
        boolean showIcon = behavior == BEHAVIOR_SETTING;
        mAreaSettingTopTips.setText(showIcon ? R.string.SELECT_AREA_TIPS : R.string.REGISTER_SELECT_AREA);
        Drawable drawable = null;
        if (showIcon) {
            drawable = getResources().getDrawable(R.drawable.btn_point);
            // setCompoundDrawables draws nothing without bounds, so the icon's bounds are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        mAreaSettingTopTips.setCompoundDrawables(drawable, null, null, null);
        // 恢复初始状态
        mAreaListAdapter.bindArea(areaCode);
        refreshFinish();
    }
    
    private void initToolbar() {
        tb_title.setTitle(R.string.SELECT_AREA);
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                onBackPressed();
            }
        });
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                onFinishClicked();
            }
        });
        tb_title.getmRightBtn().setVisibility(View.VISIBLE);
        tb_title.setRightBtnText(R.string.FINISHED);
    }

    /**
     * Falls back to the saved areaCode when nothing is checked.
     */
    private String getSelectedCountryCode() {
        String country = mAreaListAdapter.getSelectedCountryCode();
        if (TextUtils.isEmpty(country)) {
            country = areaCode;
        }
        return country;
    }

    /**
     * With neither a selection nor a saved area, this only shows a toast. Otherwise the result is
     * set, then choose mode finishes, and setting mode shows the confirm dialog only when the
     * network is available.
     */
    void onFinishClicked() {
        Log.e(TAG, "onFinishClicked");
        String country = getSelectedCountryCode();
        if (TextUtils.isEmpty(country)) {
            ToastUtil.showToast(AreaSettingActivity.this, getString(R.string.UNSELECTED_AREA_TIPS));
        } else {
            // The result is set in both modes, so a finish after a successful change also returns
            // the chosen code.
            setResult(RESULT_OK, getIntent().putExtra("country", country));
            if (behavior == BEHAVIOR_SETTING) {
                if (!NetUtil.isNetworkAvailable(AreaSettingActivity.this)) {
                    ToastUtil.showFailToast(AreaSettingActivity.this, getString(R.string.OFFLINE_ERR_1));
                } else {
                    showConfirmChangeAreaDialog();
                }
            } else if (behavior == BEHAVIOR_CHOOSE) {
                finish();
            }
        }
    }

    /**
     * Shown when the device answers 196. It has only an OK button and cannot be cancelled.
     */
    private void showExchangeAreaLimitDialog() {
        NotifyDialog notifyDialog = new NotifyDialog(AreaSettingActivity.this);
        notifyDialog.setCancelable(false);
        notifyDialog.hideNegButton();
        notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
        notifyDialog.show(R.string.UNABLE_TO_SWITCH_AREA, view -> {
            notifyDialog.dismiss();
        }, null);
    }

    private void showConfirmChangeAreaDialog() {
        String country = getSelectedCountryCode();
        NotifyDialog notifyDialog = new NotifyDialog(AreaSettingActivity.this);
        notifyDialog.setCancelable(false);
        notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
        notifyDialog.show(getString(R.string.SELECT_AREA_CONFIRM_POP,
                AreaListUtils.getAreaCountryByCode(country)), view -> {
            notifyDialog.dismiss();
            //显示进度等待框
            progressDialogUtil.showDialog(null);
            // isSetting is set before setAreaSetting so that a callback arriving at once is not
            // ignored. The timeout is then armed on the same view that onCountryChanged and
            // onDestroy clear.
            isSetting = true;
            AppConnector.getInstance().setAreaSetting(country);
            tb_title.getmRightBtn().postDelayed(timeoutRunnable, 30 * 1000);
        }, null);
    }

    @Override
    public void onTouchLetterChange(boolean isTouch, String letter) {
        Log.e(TAG, "onTouchLetterChange," +
                "isTouch:" + isTouch + ",letter:" + letter);
        // 根据letter scroll 到指定位置
        mLayoutManager.scrollToPositionWithOffset(mAreaListAdapter.getFirstHeaderPosition(letter), 0);
    }

    @Override
    public void onCountryChanged(int code, String country, String address, int modifyTime) {
        LogUtils.d("DGH" + "code:" + code + ",country:" + country + ",address:" + address + ",modify time:" + modifyTime);
        if (!isSetting) {
            return;
        }
        isSetting = false;
        progressDialogUtil.dismissDialog();
        tb_title.getmRightBtn().removeCallbacks(timeoutRunnable);
        if (code == 0) {
            ToastUtil.showSuccessToast(AreaSettingActivity.this, getString(R.string.PWD_OK_2));
            finish();
        } else if (code == 196) {
            showExchangeAreaLimitDialog();
        } else {
            ToastUtil.showFailToast(AreaSettingActivity.this, getString(R.string.SETTINGS_FAILED));
        }
    }

    /**
     * Clearing isSetting makes a late onCountryChanged return early instead of reporting a second
     * result.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            tb_title.getmRightBtn().removeCallbacks(this);
            progressDialogUtil.dismissDialog();
            isSetting = false;
            ToastUtil.showFailToast(AreaSettingActivity.this, getString(R.string.SETTINGS_FAILED));
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_area_setting;
    }

    private static class AreaHeaderViewHolder extends RecyclerView.ViewHolder {
        public AreaHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class AreaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checkbox)
        ImageView mCheckBox;
        @BindView(R.id.rl_area)
        YscocoItemRelativiLayout mAreaText;

        public AreaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnAreaItemClickListener {
        void onItemClicked(int position, AreaSettingItem item);
    }

    private static class AreaListAdapter extends RecyclerView.Adapter<AreaViewHolder>
        implements StickyRecyclerHeadersAdapter<AreaHeaderViewHolder> {

        /**
         * set copies items in without notifying, which works in initView because the list is
         * filled before the adapter is attached.
         */
        private List<AreaSettingItem> items = new ArrayList<>();

        public AreaListAdapter() {
            super();
            // Stable ids come from each item's hashCode, so equal hash codes give two rows the
            // same id.
            setHasStableIds(true);
        }

        @Override
        public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.layout_area_item, parent, false);
            AreaViewHolder holder = new AreaViewHolder(view);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read when the click happens, so it reflects the row's
                    // current place.
                    int position = holder.getAdapterPosition();
                    listener.onItemClicked(position, getItem(position));
                }
            });
            return holder;
        }

        private OnAreaItemClickListener listener;

        public void setListener(OnAreaItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(AreaViewHolder holder, int position) {
            AreaSettingItem item = getItem(position);
            holder.mAreaText.setLeftText(item.text);
            if (item.key != null && mCountryCode != null) {
                // Both codes are upper-cased, so key "ab" matches selected "AB". A null on either
                // side hides the checkmark.
                holder.mCheckBox.setVisibility(TextUtils.equals(item.key.toUpperCase(), mCountryCode.toUpperCase())
                        ? View.VISIBLE : View.GONE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }
        }

        private String mCountryCode;

        public String getSelectedCountryCode() {
            return mCountryCode;
        }

        @Override
        public long getHeaderId(int position) {
            // The first character of hanTag becomes the header id ('B' gives 66), so adjacent
            // items starting with the same character share one header. hanTag must not be empty.
            return getItem(position).hanTag.charAt(0);
        }

        /**
         * Compares the whole hanTag with the letter, so multi-character tags never match. With no
         * match it returns 0, the top of the list.
         */
        public int getFirstHeaderPosition(String letter) {
            for (int i = 0; i < items.size(); ++i) {
                if (TextUtils.equals(letter, items.get(i).hanTag)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public AreaHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.layout_area_header, parent, false);
            return new AreaHeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(AreaHeaderViewHolder viewHolder, int position) {
            AreaSettingItem item = getItem(position);
            TextView textView = (TextView) viewHolder.itemView;
            textView.setText(String.valueOf(item.hanTag));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void set(List<AreaSettingItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        public AreaSettingItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        public void bindArea(String countryCode) {
            // Notifies only on a real change, so rebinding the same code, as each onResume does,
            // does not redraw the list.
            if (!TextUtils.equals(mCountryCode, countryCode)) {
                mCountryCode = countryCode;
                notifyDataSetChanged();
            }
        }
    }


}
