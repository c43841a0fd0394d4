/*
 * Shows feedback-type strings as single-choice rows and records which row the user picked.
 * setShowHolder splits each string into a title and an optional description and selects the
 * checkbox of the row whose position equals options_id. A row click stores that position and
 * redraws every row, so only one checkbox stays selected. getOptions_id gives callers the chosen
 * position.
 */
package com.prinono.conring.activity.setting.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.prinono.conring.R;
import com.ys.module.adapter.base.BaseRecylerAdapter;

public class FeedbackAdapter extends BaseRecylerAdapter<String, FeedbackAdapter.ViewHolder> {

    /**
     * Position of the chosen row; -1 means nothing is chosen, so no checkbox starts selected.
     */
    int options_id = -1;

    @Override
    public ViewHolder initViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public FeedbackAdapter(Activity context) {
        super(context);
    }


    @Override
    public void setShowHolder(ViewHolder holder, String data, final int position) {
        if (data.contains(":")) {
            // The split limit of 2 keeps later colons in the description: "Bug:crash:startup"
            // gives title "Bug" and description "crash:startup".
            String title = data.split(":", 2)[0];
            String title_desc = data.split(":", 2)[1];
            holder.title.setText(title);
            holder.titleDesc.setText(title_desc);
            holder.titleDesc.setVisibility(View.VISIBLE);
        } else {
            holder.titleDesc.setVisibility(View.GONE);
            holder.title.setText(data);
        }

        holder.checkbox.setSelected(position == options_id);

        holder.title_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                options_id = position;
                notifyDataSetChanged();
            }
        });


    }

    public int getOptions_id() {
        return options_id;
    }

    @Override
    public int layout() {
        return R.layout.item_feedback_type;
    }

    class ViewHolder extends BaseViewHolder {


        @BindView(R.id.title_lv)
        View title_lv;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.checkbox)
        ImageView checkbox;

        @BindView(R.id.title_desc)
        TextView titleDesc;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
