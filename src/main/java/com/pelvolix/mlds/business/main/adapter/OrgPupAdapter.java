/*
 * List adapter that shows previously used organisations as rows, each with the organisation name
 * and a delete icon. Rows are recycled through a ViewHolder kept in the row's tag. Each bound row
 * reads its HistoryOrgBean from the inherited list by position.
 */
package com.pelvolix.mlds.business.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;

import java.util.List;

public class OrgPupAdapter extends ListAdapter{

    public OrgPupAdapter(Context context, List<HistoryOrgBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row comes from the base adapter's getView; its child views are looked up once and
        // cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = super.getView(position, convertView, parent);
            holder.orgName = (TextView)convertView.findViewById(R.id.orgName);
            holder.orgDelete = (ImageView)convertView.findViewById(R.id.del_org_iamge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so a recycled row shows the name for the
        // current position.
        HistoryOrgBean item = getBean(position);
        holder.orgName.setText(item.getName());
        holder.orgName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.orgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    private class ViewHolder{

        public TextView orgName;
        public ImageView orgDelete;
    }

    /**
     * Casts the inherited list element, so the list must hold only HistoryOrgBean objects.
     */
    private HistoryOrgBean getBean(int position) {
        return (HistoryOrgBean) list.get(position);
    }
    @Override
    public View inflate() {
        // The row layout is inflated without a parent.
        return LayoutInflater.from(context).inflate(R.layout.main_org_pup_item, null);
    }
}
