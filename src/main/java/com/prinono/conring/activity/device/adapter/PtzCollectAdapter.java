/*
 * Lists saved PTZ presets in a RecyclerView for PlayerVideoActivity. Each row shows the preset's
 * name. A tap on the row asks the activity to apply the preset, and a tap on the collect icon asks
 * it to delete the preset. The activity later removes the entry through deletePtz.
 */
package com.prinono.conring.activity.device.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinono.conring.R;
import com.prinono.conring.activity.device.PlayerVideoActivity;
import com.prinono.conring.dp.bean.PresetCollect;
import com.ys.module.adapter.base.BaseRecylerAdapter;

public class PtzCollectAdapter extends BaseRecylerAdapter<PresetCollect, PtzCollectAdapter.ViewHolder> {
    PlayerVideoActivity playerVideoActivity;

    public PtzCollectAdapter(Activity mContext) {
        super(mContext);
        // The cast makes this adapter usable only from PlayerVideoActivity; any other Activity
        // throws ClassCastException here.
        playerVideoActivity = (PlayerVideoActivity) mContext;
    }

    @Override
    public ViewHolder initViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public int layout() {
        return R.layout.item_ptz_collect;
    }


    @Override
    public void setShowHolder(ViewHolder holder, PresetCollect presetCollect, int i) {
        holder.item_name.setText(presetCollect.name);
        // Listeners are set on every bind, replacing the previous ones, so a recycled holder
        // always acts on the preset it currently shows.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerVideoActivity.ptzCollectContro(presetCollect);
            }
        });
        holder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerVideoActivity.ptzCollectDelete(presetCollect);
            }
        });
    }

    /**
     * Matches by index, not by object, so a separately built PresetCollect with the same index
     * works. Only the first match is removed, and no match leaves the list and view unchanged.
     */
    public void deletePtz(PresetCollect presetCollect) {
        for (int i = 0; i < mList.size(); i++) {
            if (    mList.get(i).index==  presetCollect.index) {
               mList.remove(i);
               // The full refresh rebinds every row, which is also what keeps the bind-time
               // listeners pointing at the shifted items.
               notifyDataSetChanged();
                break;
            }
        }
    }

    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.item_name)
        TextView item_name;
        @BindView(R.id.iv_collect)
        ImageView iv_collect;
        @BindView(R.id.rl_item)
        View rl_item;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds by the @BindView annotations; a missing id throws here when the holder is
            // created.
            ButterKnife.bind(this,itemView);
        }
    }

}
