/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which no registry
 * serves: a RecyclerView adapter that inflates a row layout per item, binds it in convert and
 * dispatches the clicks of the child views registered with addOnClickListener.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
