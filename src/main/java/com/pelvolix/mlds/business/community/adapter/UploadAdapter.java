package com.pelvolix.mlds.business.community.adapter;

import android.widget.BaseAdapter;

/**
 * 待上传图片的适配器 (只作字段类型)
 */
public abstract class UploadAdapter extends BaseAdapter {
}
