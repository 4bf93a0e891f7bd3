package com.tj.whb.imp;

import com.tj.whb.widgets.FlowTagLayout;

import java.util.List;

/**
 * 标签的选择事件监听
 */
public interface OnTagSelectListener {
    /**
     * 点击选择的回调
     * @param parent 流式布局
     * @param selectList 选择的位置集合
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectList);
}
