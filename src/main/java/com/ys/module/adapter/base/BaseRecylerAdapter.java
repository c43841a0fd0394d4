/*
 * Single-layout RecyclerView adapter base: every row inflates the same layout(), is wrapped by the
 * subclass initViewHolder, and is filled by setShowHolder with the item at its position. The items
 * are held in mList, which the mutators create when it is null, and each change refreshes the
 * whole view through notifyDataSetChanged. A click listener, when set, is attached at bind time
 * and reads the item from the current list when the row is tapped.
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
 * Recyclerview适配器基类
 * 只支持一种子view
 * 需要复杂的，用 BaseRecylerMoreLayoutAdapter
 */
public abstract class BaseRecylerAdapter<T, V extends BaseRecylerAdapter.BaseViewHolder> extends RecyclerView.Adapter {


    /**
     * A null list and an empty one both count as empty.
     */
    public boolean isEmpty() {
        return mList == null || mList.size() == 0;
    }

    /**
     * 初始化
     */
    public abstract V initViewHolder(View itemView);

    /**
     * 子view展示
     */
    public abstract void setShowHolder(V holder, T data, int position);

    public abstract int layout();

    /**
     * 数据集
     */
    protected List<T> mList;
    protected Activity mContext;//上下文
    protected LayoutInflater mInflater;
    public OnItemClickListener mOnItemClickListener;

    public BaseRecylerAdapter(Activity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected View createView(ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it, since RecyclerView attaches the row itself.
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
        View itemView = createView(parent, layout());
        return initViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // mList is non-null here because getItemCount returns 0 when it is null; a position past
        // the end gives null data instead of an exception.
        setShowHolder((V) holder, position >= mList.size() ? null : mList.get(position), position);
        if (mOnItemClickListener != null) {
            //获取position
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, so if items move without a
                    // rebind the click can report another item, or null once the list is shorter.
                    mOnItemClickListener.onItemClick(holder.itemView, position >= mList.size() ? null : mList.get(position), position);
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
        // The given list itself is kept, not copied, so outside edits to it show after the next
        // notify; null is accepted and shows zero rows.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 获得集合
     */
    public List<T> getList() {
        // The new list is stored, so items added to the returned list belong to the adapter,
        // though the view refreshes only on a notify.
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
     * 删除所有
     */
    public void clear() {
        if (null == mList) {
            mList = new ArrayList<>();
        }
        mList.clear();
        notifyDataSetChanged();
    }


    /**
     * Declared generic but used raw in the field, so data arrives without a type check.
     */
    public interface OnItemClickListener<T> {
        public void onItemClick(View view, T data, int position);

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
