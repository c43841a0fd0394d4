/*
 * Shows a single-choice list of strings in which only the row at index shows a check mark. Tapping
 * a row moves index to that position and redraws every row, so the old check disappears. Callers
 * preset the choice with setIndex and read it back with getIndex.
 */
package com.prinono.conring.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinono.conring.R;
import com.ys.module.adapter.base.BaseRecylerAdapter;
import com.ys.module.item.YscocoItemRelativiLayout;

public class SelectItemAdapter extends BaseRecylerAdapter<String, SelectItemAdapter.ViewHolder> {
    /**
     * -1 means nothing is selected. Any value that matches no row also shows no check.
     */
    int index = -1;

    public SelectItemAdapter(Activity mActivity) {
        super(mActivity);
    }

    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ll_item)
        View ll_item;
        @BindView(R.id.iv_check)
        ImageView iv_check;
        @BindView(R.id.item_name)
        YscocoItemRelativiLayout item_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    @Override
    public int layout() {
        return R.layout.item_single;
    }

    @Override
    public ViewHolder initViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void setShowHolder(ViewHolder holder, String name, int position) {
        holder.item_name.setLeftText(name);
        // Visibility is set both ways on every bind because row holders are reused for other
        // positions.
        holder.iv_check.setVisibility(position == index ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and captures the bind-time position.
        // notifyDataSetChanged then rebinds all rows, so every check reflects the new index.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the selection from outside, for example to preselect a saved choice, and redraws so the
     * check appears at once.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }
}
