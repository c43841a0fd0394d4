/*
 * Shows a read-only, always-expanded list of hint groups chosen by the "type" extra, with a footer
 * button that closes the screen. init sets the title and back callback and then calls initRecycle.
 * initRecycle builds the groups from LightPromptFactory, expands each one, blocks collapsing and
 * adds the footer. The footer tip text changes with the type. Enter and exit transitions come from
 * the two overrides.
 */
package com.prinono.conring.activity.device.addDevice;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.addDevice.adapter.LightPromptAdapter;
import com.prinono.conring.activity.device.addDevice.adapter.LightPromptFactory;
import com.ys.module.titlebar.TitleBar;

import java.util.ArrayList;

public class LightPromptActivity extends BaseSessionActivity {
    @BindView(R.id.tb_title) TitleBar tb_title;
    @BindView(R.id.lv_light) ExpandableListView lv;
    RelativeLayout footer;
    TextView tvTips;
    private LightPromptAdapter adapter;
    /**
     * Set from the "type" extra in init, 0 when absent. Both the group list and the footer tip
     * depend on it.
     */
    int lightType;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_light_prompt;
    }

    @Override
    protected void init() {
        lightType = getIntent().getIntExtra("type", 0);
        tb_title.setTitle(R.string.WIFI_HINT);
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View view) {
                onBackPressed();
            }
        });
        initRecycle();
    }
    public void initRecycle() {
        ArrayList<LightPromptFactory.LightGroup> groups = new LightPromptFactory().getPrompt(lightType);

        adapter = new LightPromptAdapter(this,groups);
        adapter.setStyle(0);
        lv.setAdapter(adapter);
        // Each group is expanded once here, and the listener below keeps them open.
        for(int i = 0; i < groups.size(); i++)
            lv.expandGroup(i);
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the group click, so groups cannot be collapsed.
                return true;
            }
        });
        footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_light_lv_footer,null);
        lv.addFooterView(footer);

        footer.findViewById(R.id.btn_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTips = footer.findViewById(R.id.tv_light_tips_1);
        // Type 11 replaces the tip text, and types 12, 1 and 5 hide it. Any other type keeps the
        // layout's default text.
        if(lightType == 11) {
            tvTips.setText(R.string.DOOR_HINT_LAGEL);
        }else if(lightType == 12){
            tvTips.setVisibility(View.GONE);
        }else if(lightType == 1 || lightType == 5){
            tvTips.setVisibility(View.GONE);
        }
    }


    @Override
    protected int[] getOverridePendingTransitionEnter() {
        // Enter transition pair: slide_down_in with slide_down_out.
        return new int[]{R.anim.slide_down_in,R.anim.slide_down_out};
    }


    /**
     * Both the title bar's left button and the footer's button route here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected int[] getOverridePendingTransitionExit() {
        // The exit pair has 0 in its first slot, so only the second entry, slide_down_out, is an
        // animation.
        return new int[]{0,R.anim.slide_down_out};
    }
}
