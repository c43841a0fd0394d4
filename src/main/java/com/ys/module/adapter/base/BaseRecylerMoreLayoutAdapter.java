/*
 * Multi-layout RecyclerView adapter base: for each view type the subclass picks a layout id via
 * layout(viewType) and builds the holder in initViewHolder, and setShowHolder then fills it with
 * the item at each position. mList is created when a mutator finds it null. Changes are pushed
 * with notifyDataSetChanged, or with notifyItemChanged for setItem. Click listeners are attached
 * at bind time and look the item up in the current list when tapped.
 */
package com.ys.module.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Recyclerview多种布局适配器基类
 */
public abstract class BaseRecylerMoreLayoutAdapter<T> extends RecyclerView.Adapter {


    /**
     * 初始化
     */
    public abstract BaseViewHolder initViewHolder(ViewGroup parent, int layoutId, int viewType);

    /**
     * 子view展示
     */
    public abstract void setShowHolder(BaseViewHolder holder, T datas, int position);

    /**
     * Maps a view type to a layout resource; unless a subclass overrides getItemViewType,
     * RecyclerView passes type 0 for every row.
     */
    public abstract int layout(int viewType);


    /**
     * 数据集
     */
    protected List<T> mList;
    protected Activity mContext;//上下文
    protected LayoutInflater mInflater;
    public OnItemClickListener mOnItemClickListener;

    public BaseRecylerMoreLayoutAdapter(Activity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected View createView(ViewGroup parent, int layoutId) {
        // Helper for initViewHolder implementations; attachToRoot is false because RecyclerView
        // adds the row itself.
        return mInflater.inflate(layoutId, parent, false);
    }


    /**
     * 点击事件
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation is left to the subclass, which receives the parent, the chosen layout id and
        // the type, and can call createView.
        return initViewHolder(parent, layout(viewType), viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Unlike the click handler, this has no bounds guard; it relies on getItemCount to keep
        // position below the list size when binding.
        setShowHolder((BaseViewHolder) holder, mList.get(position), position);
        if (mOnItemClickListener != null) {
            //获取position
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is checked against the current list, so a
                    // tap after the list shrank or was set to null does nothing.
                    if (mList == null) return;
                    if (position >= mList.size()) return;
                    mOnItemClickListener.onItemClick(holder.itemView, mList.get(position), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setList(List<T> list) {
        // The passed list itself is kept, not copied; null is accepted and shows zero rows.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 获得集合
     */
    public List<T> getList() {
        // With no list, a new list is created and kept, so items added to it reach the adapter.
        if (null == mList) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    /**
     * 添加单条 数据
     *
     * @param data
     */
    public void addItem(T data) {
        if (null == mList) {
            mList = new ArrayList<>();
        }
        mList.add(data);
        notifyDataSetChanged();
    }

    /**
     * 修改其中一条数据
     *
     * @param position
     * @param data
     */
    public void setItem(int position, T data) {
        // position must already exist, because List.set replaces and never appends; on a freshly
        // created empty list every position is out of range. Only the changed row is redrawn.
        if (null == mList) {
            mList = new ArrayList<>();
        }
        mList.set(position, data);
        notifyItemChanged(position);
    }

    /**
     * 删除所有
     */
    public void clear() {
        if (null == mList) {
            mList = new ArrayList<>();
        }
        // The list object is emptied in place, so a list passed to setList or obtained from
        // getList is emptied as well.
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Used raw in the field, so data is passed as an untyped item.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);

    }

    /**
     * item 第一次加载
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields of the holder subclass to views inside this row.
            ButterKnife.bind(this, itemView);
        }

    }
}
