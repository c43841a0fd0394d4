/*
 * Stands in for com.chad.library.adapter.base.entity.MultiItemEntity of the
 * BaseRecyclerViewAdapterHelper library, which no registry here serves: an adapter item that
 * tells its row layout type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
