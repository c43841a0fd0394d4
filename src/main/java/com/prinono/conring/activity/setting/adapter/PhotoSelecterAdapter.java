/*
 * Lists picked photos, parsing each string as a URI and showing it in a row with a delete control.
 * Pressing delete removes that entry from the shared list, calls the registered DeleteListener and
 * then redraws all rows.
 */
package com.prinono.conring.activity.setting.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.prinono.conring.R;
import com.ys.module.adapter.base.BaseRecylerAdapter;

public class PhotoSelecterAdapter extends BaseRecylerAdapter<String, PhotoSelecterAdapter.ViewHolder> {

    /**
     * Called without a null check on every delete click, so setDeleteListener must run before any
     * row can be deleted.
     */
    DeleteListener deleteListener;

    @Override
    public ViewHolder initViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public PhotoSelecterAdapter(Activity context) {
        super(context);
    }


    @Override
    public void setShowHolder(ViewHolder holder, String data, final int position) {
        holder.picture.setImageURI(Uri.parse(data));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by the position captured at bind time works because
                // notifyDataSetChanged rebinds every row, giving the remaining rows their new
                // positions.
                mList.remove(position);
                deleteListener.delete();
                notifyDataSetChanged();
            }
        });
    }

    public void setDeleteListener(DeleteListener listener){
        deleteListener=listener;
    }

    @Override
    public int layout() {
        return R.layout.item_photo_select;
    }

    class ViewHolder extends BaseViewHolder {


        @BindView(R.id.picture)
        ImageView picture;

        @BindView(R.id.delete)
        View delete;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface DeleteListener{
        void delete();
    }
}
