package com.pelvolix.mlds.common.myview.popupwindow;

import android.widget.PopupWindow;

/**
 * 输入框下方的候选列表弹框（界面只判断是否显示和关闭它）
 */
public class ListPopupWindow extends PopupWindow {
}
