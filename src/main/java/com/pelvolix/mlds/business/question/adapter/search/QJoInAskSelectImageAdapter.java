/*
 * Caps the picker at one image: the grid shows either the add cell alone or the single chosen
 * image with its delete button.
 */
package com.pelvolix.mlds.business.question.adapter.search;

import android.content.Context;

import com.pelvolix.mlds.common.base.controller.RecyclerViewOnclickInterface;

import java.util.ArrayList;

/**
 * 封面图只能选一张
 */
public class QJoInAskSelectImageAdapter extends QAskSelectImageAdapter {
    public QJoInAskSelectImageAdapter(Context context, ArrayList<String> list, RecyclerViewOnclickInterface onclick) {
        super(context, list, onclick, 1);
    }
}
