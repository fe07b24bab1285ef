/*
 * Lists training community classes in a refreshable list. It puts the shared refresh-list layout
 * into baseView before handing off to the base fragment's onCreateView. It also gives the base
 * class the class-list endpoint and the board code "train_community" that marks this pager.
 */
package com.pelvolix.mlds.business.train.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.community.base.BaseMyCommunityFragment;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.component.http.RequestTask;

/**
 * 培训社区
 */

public class CommunityTabFragment extends BaseMyCommunityFragment {

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // baseView is assigned before the super call, so the base class already has the inflated
        // layout when its own onCreateView runs.
        baseView = InflaterUtils.inflater(inflater,
                R.layout.common_refresh_list);
        super.onCreateView(inflater, container, savedInstanceState);
        return baseView;
    }

    @Override
    public String requestTaskUrl() {
        return RequestTask.getUrl("community/classList");
    }

    @Override
    public String getPagerType() {
        /*社区板块代码*/
        return "train_community";
    }
}
