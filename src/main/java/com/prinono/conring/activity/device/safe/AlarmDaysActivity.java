/*
 * Lets the user pick the weekdays an alarm repeats on and hands the choice back as an integer
 * mask. init reads the incoming mask from the ALARM_WEEKS extra and turns it into a set of
 * selected row indexes with AlarmInfo.isSelectedDay. That set goes to a multi-select adapter
 * listing seven day rows. onBackPressed reads the adapter's index set back into a mask and returns
 * it as the activity result before finishing.
 */
package com.prinono.conring.activity.device.safe;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telberix.agreement.contants.ClientConstants;
import com.telberix.agreement.entity.AlarmInfo;
import com.prinono.conring.R;
import com.prinono.conring.activity.SelectMoreItemAdapter;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.ys.module.decoration.SpaceItemDecoration;
import com.ys.module.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmDaysActivity extends BaseSessionActivity {

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    private SelectMoreItemAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_single_select;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        int days = intent.getIntExtra(ClientConstants.ALARM_WEEKS, 0);
        String title = getIntent().getStringExtra("title");
        // An absent or empty title extra falls back to the REPEAT string.
        if (title != null && !title.isEmpty()) {
            tb_title.setTitle(title);
        } else {
            tb_title.setTitle(getString(R.string.REPEAT));
        }
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                onBackPressed();
            }
        });
        // Row order fixes each day's index, 0 for MON_1 through 6 for SUN_1, and onBackPressed
        // builds its mask in this same order.
        List<String> lists = new ArrayList<>();
        lists.add(getString(R.string.MON_1));
        lists.add(getString(R.string.TUE_1));
        lists.add(getString(R.string.WED_1));
        lists.add(getString(R.string.THU_1));
        lists.add(getString(R.string.FRI_1));
        lists.add(getString(R.string.SAT_1));
        lists.add(getString(R.string.SUN_1));
        Set<Integer> alarmRepeat = new HashSet<>();
        for (int i=0; i<lists.size(); i++) {
            if (AlarmInfo.isSelectedDay(days, i)) {
                alarmRepeat.add(i);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(this, R.drawable.divider_shape);
        rv_list.addItemDecoration(decoration);

        // The adapter starts with the indexes found above already selected and exposes the user's
        // current choice through getIndexSet.
        mAdapter = new SelectMoreItemAdapter(this, alarmRepeat);
        rv_list.setAdapter(mAdapter);
        mAdapter.setList(lists);
    }

    @Override
    public void onBackPressed() {
        // Selected days become a binary mask, the first list item being the most significant bit
        StringBuffer buffer = new StringBuffer();
        // Worked example: with the MON_1 and SUN_1 rows selected out of seven, the buffer reads
        // 1000001, which parses as 64 + 1 = 65.
        for (int i=0; i< mAdapter.getItemCount(); i++) {
            buffer.append(mAdapter.getIndexSet().contains(i) ? 1 : 0);
        }
        String daysInBinaryString = buffer.toString();
        int days = Integer.parseInt(daysInBinaryString, 2);
        // The result reuses the launching intent with ALARM_WEEKS overwritten. It is set before
        // super.onBackPressed finishes the activity, so the caller receives it.
        setResult(RESULT_OK, getIntent().putExtra(ClientConstants.ALARM_WEEKS, days));
        super.onBackPressed();
    }
}
