/*
 * Shows a vertical list of option labels chosen by the "type" extra, with the entry at the
 * incoming SELECT_INDEX extra preselected, and hands the chosen position back. init fills
 * valueList from the type, then gives the list and the starting index to a SelectItemAdapter. Both
 * exits, the title bar's left button and the back key, read the current index from that adapter
 * and return it as SELECT_INDEX with RESULT_OK. So mAdapter must exist before either exit can run.
 */
package com.prinono.conring.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telberix.agreement.contants.ClientConstants;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.ys.module.decoration.SpaceItemDecoration;
import com.ys.module.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectActivity extends BaseSessionActivity {


    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    /**
     * Raw list of label strings in display order; a label's position here is the number that comes
     * in as SELECT_INDEX and goes back out.
     */
    List valueList = new ArrayList();

    SelectItemAdapter mAdapter;
    String type;
    /**
     * Starting selection from the caller; it is 0 when the extra is absent.
     */
    int index = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_single_select;
    }

    @Override
    protected void init() {

        // The left title-bar button returns the same result as the back key, so leaving either way
        // reports the adapter's current position.
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(ClientConstants.SELECT_INDEX, mAdapter.getIndex());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        type = getIntent().getStringExtra("type");
        // The index is only meaningful against the list built below for this type, so caller and
        // screen must agree on the type.
        index = getIntent().getIntExtra(ClientConstants.SELECT_INDEX, 0);
        // Each case sets the title and appends labels in a fixed order. A type with no case leaves
        // valueList empty and the title unchanged, so the list shows no rows. For example,
        // "direction" yields two labels, so a returned index of 1 means DIRECTION_180.
        switch (type) {
            case "alarm_interval":
                tb_title.setTitle(R.string.SECURE_Interval_Alarm);
                valueList.add(getString(R.string.alarm_interval_1));
                valueList.add(getString(R.string.alarm_interval_2));
                valueList.add(getString(R.string.alarm_interval_3));
                valueList.add(getString(R.string.alarm_interval_4));
                break;
            case "decibel_sensitivity":
                tb_title.setTitle(R.string.decibel_sensitivity);
                valueList.add(getString(R.string.SENSITIVI_LOW));
                valueList.add(getString(R.string.SENSITIVI_STANDARD));
                valueList.add(getString(R.string.SENSITIVI_HIGHT));
                break;
            case "alarm_soundl":
                tb_title.setTitle(R.string.alarm_soundl);
                valueList.add(getString(R.string.alarm_soundl_1));
                valueList.add(getString(R.string.alarm_soundl_2));
                valueList.add(getString(R.string.alarm_soundl_3));
                valueList.add(getString(R.string.alarm_soundl_4));
                valueList.add(getString(R.string.alarm_soundl_5));
                break;
            case "direction":
                tb_title.setTitle(getString(R.string.SETTING_DIRECTION));
                valueList.add(getString(R.string.DIRECTION_NORMAL));
                valueList.add(getString(R.string.DIRECTION_180));
                break;
            case "alarm_sensitivity":
                tb_title.setTitle(R.string.SECURE_SENSITIVITY);
                valueList.add(getString(R.string.SENSITIVI_LOW));
                valueList.add(getString(R.string.SENSITIVI_STANDARD));
                valueList.add(getString(R.string.SENSITIVI_HIGHT));
                break;
            // This type offers only low and high, so index 1 means high here, while under
            // "alarm_sensitivity" index 1 means standard.
            case "pir_sensitivity":
                tb_title.setTitle(R.string.SECURE_SENSITIVITY);
                valueList.add(getString(R.string.SENSITIVI_LOW));
                valueList.add(getString(R.string.SENSITIVI_HIGHT));
                break;
            case "temperature_push":
                tb_title.setTitle(R.string.Temperature_setting);
                valueList.add(getString(R.string.Push_all));
                valueList.add(getString(R.string.Push_high_temperature));
                valueList.add(getString(R.string.Push_normal_temperature));
                break;
            case "shaking_speed":
                tb_title.setTitle(R.string.Moving_head_speed_control);
                valueList.add(getString(R.string.fast));
                valueList.add(getString(R.string.medium_speed));
                valueList.add(getString(R.string.slow_speed));
                break;
            case "ly_infrared":
                tb_title.setTitle(R.string.Night_vision);
                valueList.add(getString(R.string.Night_vision));
                valueList.add(getString(R.string.Night_vision_2));
                valueList.add(getString(R.string.Night_vision_3));
                valueList.add(getString(R.string.Night_vision_4));
                break;
            case "motion_track_speed":
                tb_title.setTitle(R.string.motion_track_speed);
                valueList.add(getString(R.string.SENSITIVI_LOW));
                valueList.add(getString(R.string.SENSITIVI_STANDARD));
                valueList.add(getString(R.string.SENSITIVI_HIGHT));
                break;
            case "motion_track_sensitivity":
                tb_title.setTitle(R.string.SECURE_SENSITIVITY);
                valueList.add(getString(R.string.SENSITIVI_LOW));
                valueList.add(getString(R.string.SENSITIVI_STANDARD));
                valueList.add(getString(R.string.SENSITIVI_HIGHT));
                break;
            // This type drops Night_vision_2, so index 1 is Night_vision_3 here but Night_vision_2
            // under "ly_infrared". Callers must decode the index by the type they sent.
            case "ly_infrared_no_white":
                tb_title.setTitle(R.string.Night_vision);
                valueList.add(getString(R.string.Night_vision));
                valueList.add(getString(R.string.Night_vision_3));
                valueList.add(getString(R.string.Night_vision_4));
                break;
        }


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(manager);
        // Draws the divider_shape drawable between rows.
        SpaceItemDecoration decoration = new SpaceItemDecoration(this, R.drawable.divider_shape);
        rv_list.addItemDecoration(decoration);

        mAdapter = new SelectItemAdapter(this);
        rv_list.setAdapter(mAdapter);
        // The list is set before the index, so the index refers to positions in this list.
        mAdapter.setList(valueList);
        mAdapter.setIndex(index);
    }

    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed finishes the activity, so the caller receives
        // the index.
        Intent intent = new Intent();
        intent.putExtra(ClientConstants.SELECT_INDEX, mAdapter.getIndex());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
