/*
 * Shows options that each have a title line and a description line, both chosen by the "type"
 * extra, with the SELECT_INDEX extra preselected. It returns the adapter's current index as
 * SELECT_INDEX with RESULT_OK from the title bar's left button or the back key. valueList and
 * dscList must keep the same length and order, because position i pairs the i-th title with the
 * i-th description.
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
import com.ys.module.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TwoLineSelectActivity extends BaseSessionActivity {

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    List valueList = new ArrayList();
    List dscList = new ArrayList();

    SelectTwoItemAdapter mAdapter;
    String type;
    int index = 0;

    @Override
    protected int setLayoutId() {
        // Reuses the single-select layout, which supplies the same tb_title and rv_list ids that
        // are bound here.
        return R.layout.activity_single_select;
    }

    @Override
    protected void init() {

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
        index = getIntent().getIntExtra(ClientConstants.SELECT_INDEX, 0);
        // Only "motion_track_reset" fills the lists; any other type leaves both empty, so no rows
        // appear.
        switch (type) {
            case "motion_track_reset":
                tb_title.setTitle(getString(R.string.tracking_reset));
                valueList.add(getString(R.string.restore_factory));
                valueList.add(getString(R.string.last_location));
                dscList.add(getString(R.string.after_tracking));
                dscList.add(getString(R.string.select_restore));
                break;
        }


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(manager);

        // The descriptions go in through the constructor and the titles through setList, so each
        // row combines entries from both lists at the same position.
        mAdapter = new SelectTwoItemAdapter(this, dscList);
        rv_list.setAdapter(mAdapter);
        mAdapter.setList(valueList);
        mAdapter.setIndex(index);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ClientConstants.SELECT_INDEX, mAdapter.getIndex());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
