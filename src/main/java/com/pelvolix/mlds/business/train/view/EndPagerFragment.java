/*
 * Shows the user's finished training classes in a refreshable list run by BaseTrainFragment. This
 * subclass supplies only the layout, the finished-list endpoint, the menu type "private" and the
 * pager type "done".
 */
package com.pelvolix.mlds.business.train.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.base.BaseTrainFragment;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

public class EndPagerFragment extends BaseTrainFragment {

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the base class runs with the inflated layout already in
        // place.
        baseView = InflaterUtils.inflater(inflater, R.layout.common_refresh_list);
        super.onCreateView(inflater, container, savedInstanceState);
        return baseView;
    }

    @Override
    public String requestTaskUrl() {
        return RequestTask.getUrl("train/class/myFinishedList");
    }

    @Override
    public String getMenuType() {
        return "private";
    }

    @Override
    public String getPagerType() {
        return "done";
    }

    @Override
    public Map<String, Object> requestTaskParams(Map<String, Object> map) {
        // Adds no parameters of its own and returns the map the base class built, unchanged.
        return map;
    }
}
