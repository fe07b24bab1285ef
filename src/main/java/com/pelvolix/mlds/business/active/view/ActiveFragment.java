package com.pelvolix.mlds.business.active.view;

import android.support.v4.app.Fragment;

/**
 * 活动页（MainActivity只用作字段类型）
 */
public class ActiveFragment extends Fragment {
}
