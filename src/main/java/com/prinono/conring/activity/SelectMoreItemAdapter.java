/*
 * Shows a multi-select list of strings in which every position held in indexSet shows a check
 * mark. Tapping a row adds or removes its position and redraws all rows. The set comes from the
 * caller and is kept by reference, so the caller's set changes as the user taps. getIndexSet
 * returns that same object.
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

import java.util.HashSet;
import java.util.Set;

public class SelectMoreItemAdapter extends BaseRecylerAdapter<String, SelectMoreItemAdapter.ViewHolder> {
    /**
     * The initial empty set is always replaced by the constructor argument, which must not be
     * null, because every bind calls contains on it.
     */
    Set<Integer> indexSet = new HashSet<>();


    public SelectMoreItemAdapter(Activity mActivity, Set<Integer> indexSet) {
        super(mActivity);
        this.indexSet = indexSet;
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
        // Visibility is set both ways on each bind because row holders are reused for other
        // positions.
        holder.iv_check.setVisibility(indexSet.contains(position) ? View.VISIBLE : View.GONE);
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap toggles membership. For example, starting from {0, 2}, tapping row 2
                // gives {0} and then tapping row 1 gives {0, 1}.
                if (indexSet.contains(position)) {
                    // Set has no remove(int), so position is boxed and removed as a value, not as
                    // an index.
                    indexSet.remove(position);
                } else {
                    indexSet.add(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    public Set<Integer> getIndexSet() {
        return indexSet;
    }
}
