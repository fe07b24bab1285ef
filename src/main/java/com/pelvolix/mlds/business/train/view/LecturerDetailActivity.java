/*
 * Shows one lecturer's details: name, title, phone, email, HTML brief and head photo. They come
 * from a LecturerBean passed as the Serializable extra "serializeEntity". Tapping the photo opens
 * it in a photo viewer.
 */
package com.pelvolix.mlds.business.train.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.train.bean.LecturerBean;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;

public class LecturerDetailActivity extends BaseActionbarActivity implements View.OnClickListener {

  private View baseView;
  private LecturerBean bean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The bean and baseView are both ready before super.onCreate, so getBaseView returns the
    // inflated layout from the moment the base class runs.
    bean = (LecturerBean) getIntent().getSerializableExtra("serializeEntity");
    baseView = InflaterUtils.inflater(this, R.layout.train_lecturer_detail_page);
    super.onCreate(savedInstanceState);
    setContentView(baseView);
    iniData();
  }

  private void iniData() {
    // INVISIBLE hides the share button but keeps its space in the layout.
    findViewById(R.id.common_activity_share).setVisibility(View.INVISIBLE);
    getTextView(R.id.tv_lecturer_name).setText(bean.getName());
    getTextView(R.id.tv_lecturer_grade).setText(bean.getTitle());
    getTextView(R.id.tv_lecturer_phone).setText(bean.getPhone());
    TextView tv_lecturer_email = getTextView(R.id.tv_lecturer_email);
    tv_lecturer_email.setText(bean.getEmail());
    tv_lecturer_email.requestFocus();
    // The concatenation with "" makes a null brief render as the text "null" rather than passing
    // null to Html.fromHtml.
    getTextView(R.id.tv_lecturer_introduction).setText(Html.fromHtml(bean.getBrief() + ""));
    // The same default_user drawable fills every placeholder slot, and the space_size_35 dimension
    // is truncated to int for the last argument.
    ZXYApplication.imageLoader.displayImage(bean.getHead_photo(), (ImageView) baseView.findViewById(R.id.iv_lecturer_logo),
        ImageLoaderHelper.configDisplay(R.drawable.default_user, R.drawable.default_user, R.drawable.default_user, (int) ResourceUtils.getDimens(R.dimen.space_size_35)));
    baseView.findViewById(R.id.iv_lecturer_logo).setOnClickListener(this);
  }

  private TextView getTextView(int resId) {
    return (TextView) baseView.findViewById(resId);
  }

  @Override
  public View getBaseView() {
    return baseView;
  }

  @Override
  public String actionBarTitle() {
    return ResourceUtils.getString(R.string.train_lecturer_detail);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_lecturer_logo:
        // Passes null where the guide tab passes a placeholder drawable for the same viewer.
        ActivityUtils.startSimplePhotoViewActivity(this, null, bean.getHead_photo());
        break;
    }
  }
}
