/*
 * Pairs a MainData with an item type number that a multi-type adapter reads through getItemType to
 * choose a row layout.
 */
package com.example.zhiyong.EasySearchNews;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem implements MultiItemEntity {
    /**
     * These values are tied to row layouts in MultipleItemQuickAdapter's constructor.
     */
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int NORMAL_TYPE = 3;


    private int itemType;///条目的类型

    public MultipleItem(int itemType,MainData data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private MainData data;

    public MainData getData() {
        return data;
    }


}
