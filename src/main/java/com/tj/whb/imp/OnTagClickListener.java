package com.tj.whb.imp;

import android.view.View;

import com.tj.whb.widgets.FlowTagLayout;

/**
 * 标签的点击事件监听
 */
public interface OnTagClickListener {
    /**
     * 点击事件的回调
     *
     * @param parent   流式布局
     * @param view     点击的视图
     * @param position 点击的位置
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
