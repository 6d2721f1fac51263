/*
 * Callback that receives the new count of selected images.
 */
package com.garlatia.ui.listener;

/**
 * 選択枚数の変更通知
 */
public interface SelectionListener {
    void updateSelectedCount(int count);
}
