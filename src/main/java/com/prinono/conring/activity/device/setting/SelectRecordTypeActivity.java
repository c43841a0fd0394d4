package com.prinono.conring.activity.device.setting;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.ys.module.titlebar.TitleBar;

/**
 * Record mode picker (DP 303): row 1, 2 and 3 stand for mode 0, 1 and 2. The row tapped is
 * returned at once as "auto_record", with the alarm switch "warn_enable" handed back as it came.
 */
public class SelectRecordTypeActivity extends BaseSessionActivity {

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    private int autoRecord;
    private int warnEnable;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_record_type;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.RECORD_MODE_TITLE);
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        autoRecord = getIntent().getIntExtra("auto_record", 0);
        warnEnable = getIntent().getIntExtra("warn_enable", 0);
        showSelected();
    }

    private void showSelected() {
        findViewById(R.id.layout1).setSelected(autoRecord == 0);
        findViewById(R.id.layout2).setSelected(autoRecord == 1);
        findViewById(R.id.layout3).setSelected(autoRecord == 2);
    }

    public void click(View view) {
        int id = view.getId();
        if (id == R.id.layout1) {
            autoRecord = 0;
        } else if (id == R.id.layout2) {
            autoRecord = 1;
        } else if (id == R.id.layout3) {
            autoRecord = 2;
        } else {
            return;
        }
        showSelected();
        setResult(RESULT_OK, new Intent()
                .putExtra("auto_record", autoRecord)
                .putExtra("warn_enable", warnEnable));
        finish();
    }
}
