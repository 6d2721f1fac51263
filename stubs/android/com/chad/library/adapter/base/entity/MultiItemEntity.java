// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served for the Support Library): only the member this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The item type; BaseMultiItemQuickAdapter uses it as the view type. */
    int getItemType();
}
