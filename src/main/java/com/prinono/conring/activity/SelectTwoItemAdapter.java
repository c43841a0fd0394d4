/*
 * Shows a single-choice list in which each row has a name and a second line taken from hintList at
 * the same position. Only the row at index shows a check mark. Tapping a row moves index there and
 * redraws all rows, and setIndex and getIndex let callers preset and read the choice.
 */
package com.prinono.conring.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinono.conring.R;
import com.ys.module.adapter.base.BaseRecylerAdapter;
import com.ys.module.item.YscocoItemRelativiLayout;

import java.util.List;

public class SelectTwoItemAdapter extends BaseRecylerAdapter<String, SelectTwoItemAdapter.ViewHolder> {
    /**
     * -1 means no row is selected; a value matching no position also shows no check.
     */
    int index = -1;
    /**
     * Kept by reference and read by position. It needs at least as many entries as the data list:
     * with 3 names and 2 hints, binding row 2 throws IndexOutOfBoundsException.
     */
    List<String> hintList;

    public SelectTwoItemAdapter(Activity mActivity, List<String> hintList) {
        super(mActivity);
        this.hintList = hintList;
    }

    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ll_item)
        View ll_item;
        @BindView(R.id.iv_check)
        ImageView iv_check;
        @BindView(R.id.item_name)
        YscocoItemRelativiLayout item_name;
        @BindView(R.id.tv_des)
        TextView tv_des;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    @Override
    public int layout() {
        return R.layout.item_two_lin;
    }

    @Override
    public ViewHolder initViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void setShowHolder(ViewHolder holder, String name, int position) {
        holder.item_name.setLeftText(name);
        holder.tv_des.setText(hintList.get(position));
        // Set both ways on every bind because row holders are reused for other positions.
        holder.iv_check.setVisibility(position == index ? View.VISIBLE : View.GONE);
        // The listener captures the bind-time position. notifyDataSetChanged rebinds every row, so
        // the previous check hides and the new one shows.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Presets the selection from outside and redraws so the check appears without a tap.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }
}
