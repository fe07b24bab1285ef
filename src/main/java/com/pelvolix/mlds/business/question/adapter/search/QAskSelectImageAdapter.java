/*
 * Drives an image-picker grid. Each chosen path is loaded through Glide with a delete button, and
 * while fewer than maxCount images are chosen, one extra cell at the end shows an add icon. The
 * adapter keeps the caller's list reference, so the caller edits that list and calls
 * notifyDataSetChanged. Clicks are reported back through the callback with their position.
 */
package com.pelvolix.mlds.business.question.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.controller.RecyclerViewOnclickInterface;

import java.util.List;

/**
 * 选择图片的网格：每张图片带删除按钮，未满 maxCount 张时最后一格为“添加”。
 * 点击图片或“添加”回调 Click(v, "image", position)，删除回调 Click(v, "delete", position)。
 */
public class QAskSelectImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private RecyclerViewOnclickInterface onclick;
    private int maxCount;

    public QAskSelectImageAdapter(Context context, List<String> list, RecyclerViewOnclickInterface onclick) {
        // The default cap is three images.
        this(context, list, onclick, 3);
    }

    public QAskSelectImageAdapter(Context context, List<String> list, RecyclerViewOnclickInterface onclick, int maxCount) {
        this.context = context;
        this.list = list;
        this.onclick = onclick;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Example with maxCount 3: two images give three cells, the last being add, while three
        // images give three cells and no add cell.
        return list.size() < maxCount ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are known only by position; callers read the path from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_item_select_image, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.item_grida_image);
        View delete = convertView.findViewById(R.id.item_grida_delete);
        // Cancels any earlier load on a reused view so an old image cannot land in this cell.
        Glide.clear(image);
        // The cell at index list.size() exists only below the cap, so it is the add cell.
        if (position == list.size()) {
            image.setImageResource(android.R.drawable.ic_input_add);
            delete.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(list.get(position)).into(image);
            delete.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so a reused view reports its current position. The
        // add cell also reports "image", so a caller tells adding from viewing by comparing the
        // position to the list size.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick.Click(v, "image", position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick.Click(v, "delete", position);
            }
        });
        return convertView;
    }
}
