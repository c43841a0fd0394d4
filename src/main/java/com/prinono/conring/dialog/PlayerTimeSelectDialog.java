/*
 * Lets the user pick a moment from three wheels: a day from a supplied list, an hour and a minute.
 * The caller passes day-start timestamps in seconds through upgradeDays before the fragment
 * attaches, because onAttach builds the date-and-weekday labels only at that point. Each wheel
 * move reaches onChanged, which stores that wheel's index in shared fields. Confirm then adds
 * those offsets to the chosen day and reports milliseconds, together with the day index, through
 * OnDialogListener.
 */
package com.prinono.conring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.TimeUtils;
import com.prinono.conring.R;
import com.prinono.conring.widget.wheel.OnWheelChangedListener;
import com.prinono.conring.widget.wheel.WheelView;
import com.prinono.conring.widget.wheel.adapters.MyWheelViewAdapter;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.Date;

public class PlayerTimeSelectDialog extends DialogFragment implements OnWheelChangedListener {

    private WheelView mDatePicker, mHourPicker, mMinutePicker;
    private TextView cancleBtn, confirmBtn;
    /**
     * Day timestamps in seconds; upgradeDays replaces this reference with the caller's list.
     */
    private ArrayList<Long> days = new ArrayList<>();
    private String[] daysEnum;
    private String[] hours;
    private String[] minutes;
    /**
     * Selected positions of the three wheels, all starting at 0, so an untouched dialog confirms
     * the first day's timestamp unchanged.
     */
    private int currentDayIndex = 0, currentHoursIndex, currentMinIndex;
    private OnDialogListener onDialogListener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With an empty list daysEnum is left unset and no day labels are built.
        if (days.size() != 0) {
            // days holds timestamps in seconds
            daysEnum = new String[days.size()];
            String[] weeks = getResources().getStringArray(R.array.xingqi);
            for (int i = 0; i < days.size(); i++) {
                // Seconds are scaled to milliseconds both for the date text and for the Date used
                // to pick the weekday name from the xingqi array.
                daysEnum[i] = TimeUtils.getSpecifiedDate(days.get(i) * 1000) + StringUtils.getWeekOfDate(weeks, new Date(days.get(i) * 1000));
                LogUtils.i(daysEnum[i]);
            }
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.func_custom_dialog);
        hours = new String[24];
        for (int i = 0; i < 24; i++) {
            // Labels are zero-padded, so index 7 becomes "07" followed by the hour unit string;
            // the minute loop below does the same for 0 to 59.
            hours[i] = String.format("%02d", i) + getString(R.string.HOUR);
        }
        minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.format("%02d", i) + getString(R.string.MINUTE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_cloud_picker, container, false);
        mDatePicker = view.findViewById(R.id.data);
        mHourPicker = view.findViewById(R.id.hour);
        mMinutePicker = view.findViewById(R.id.minute);
        cancleBtn = view.findViewById(R.id.cancle);
        confirmBtn = view.findViewById(R.id.confirm);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            // Stretches the dialog to the full screen width while its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Must be called before the fragment attaches; a later call changes what confirm computes but
     * not the labels already built in onAttach.
     */
    public void upgradeDays(@NonNull ArrayList<Long> days) {
        this.days = days;
    }

    private void initView() {
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onCancle();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    // Guards against a day index past the end of the list; in that case the dialog
                    // still closes but no confirm callback fires.
                    if (days != null && days.size() > currentDayIndex) {
                        // Day seconds plus hour and minute offsets, then scaled to milliseconds;
                        // day 86400, hour 2, minute 30 gives 86400 + 7200 + 1800 = 95400 seconds,
                        // reported as 95400000.
                        long select = (days.get(currentDayIndex) + currentHoursIndex * 60 * 60 + currentMinIndex * 60) * 1000;
                        onDialogListener.onConfirm(currentDayIndex, select);
                    }
                }
            }
        });

        //设置适配器
        mDatePicker.setViewAdapter(new MyWheelViewAdapter(getContext(), daysEnum, currentDayIndex));
        // Only the day wheel is positioned explicitly; the hour and minute adapters are simply
        // told which index to highlight.
        mDatePicker.setCurrentItem(currentDayIndex);
        mHourPicker.setViewAdapter(new MyWheelViewAdapter(getContext(), hours, currentHoursIndex));
        mMinutePicker.setViewAdapter(new MyWheelViewAdapter(getContext(), minutes, currentMinIndex));

        //设置滑动监听
        mDatePicker.addChangingListener(this);
        mHourPicker.addChangingListener(this);
        mMinutePicker.addChangingListener(this);
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each picker is told apart by its layout id, so one listener serves all three wheels and
        // then refreshes that wheel's highlighted entry.
        switch (wheel.getId()) {
            case R.id.data:
                currentDayIndex = newValue;
                break;
            case R.id.hour:
                currentHoursIndex = newValue;
                break;
            case R.id.minute:
                currentMinIndex = newValue;
                break;
        }

        //更新适配器
        if (wheel.getViewAdapter() instanceof MyWheelViewAdapter) {
            ((MyWheelViewAdapter) (wheel.getViewAdapter())).setCurrent(newValue);
            ((MyWheelViewAdapter) (wheel.getViewAdapter())).notifyDataSetChanged();
        }
    }

    /**
     * onConfirm receives the day's position in the supplied list and the combined time in
     * milliseconds.
     */
    public interface OnDialogListener {
        void onCancle();

        void onConfirm(int dayIndex, long timeMillis);
    }
}
