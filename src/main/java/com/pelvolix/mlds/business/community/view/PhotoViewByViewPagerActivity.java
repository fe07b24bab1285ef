/*
 * Pages through a list of images full screen, one zoomable view per page, with an "n/total"
 * counter. The list and the start index are read from the intent before the layout is built.
 * initWidget, initData and initListener then run in that order, because each one uses the views
 * that initWidget looks up. The adapter inflates one page per position, starts the shared loader
 * on that item's URL, and shows or hides that page's progress bar from the loader's callbacks.
 * Tapping any photo finishes the activity.
 */
package com.pelvolix.mlds.business.community.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.community.bean.ImageBean;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.base.activity.BaseActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewByViewPagerActivity extends BaseActivity {

	private View baseView;
	private ViewPager mViewPager;
	/**
	 * Raw list from the "serializeEntity" extra. Only ImageBean entries give a URL; for any other
	 * entry the loader is called with an empty string.
	 */
	public List list;
	private int currtentIndex;
	private TextView index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntentData();
		baseView = InflaterUtils.inflater(this,
				R.layout.common_photo_view_viewpager);
		super.onCreate(savedInstanceState);
		this.setContentView(baseView);
		initWidget();
		initData();
		initListener();
	}

	private void getIntentData() {
		list = (List) this.getIntent().getSerializableExtra("serializeEntity");
		// -1 when no "index" extra was sent, in which case the pager stays on its first page.
		currtentIndex = this.getIntent().getIntExtra("index", -1);
	}

	private void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The counter is one-based: on the third page of five it reads "3/5".
				index.setText((mViewPager.getCurrentItem() + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});
	}

	private void initData() {
		mViewPager.setAdapter(new SamplePagerAdapter());
		if (currtentIndex != -1 && currtentIndex >= 0) {
			mViewPager.setCurrentItem(currtentIndex);
		}
		// The counter is set only for a non-empty list; otherwise the view keeps its layout text.
		if (!ListUtils.isEmpty(list)) {
			index.setText((mViewPager.getCurrentItem() + 1) + "/" + list.size());
		}
	}

	/**
	 * Holds the view pair for one page. The loading listener captures it, so each callback updates
	 * the progress bar of the page that started the load.
	 */
	static class Holder {
		PhotoView photoView;
		ProgressBar load;
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final Holder holder = new Holder();
			final View view = InflaterUtils.inflater(container.getContext(),
					R.layout.common_photo_view_item);
			holder.photoView = (PhotoView) view.findViewById(R.id.iv_photo);
			holder.load = (ProgressBar) view.findViewById(R.id.prg_load);
			ZXYApplication.imageLoader.displayImage(getImgUrl(position),
					holder.photoView, ZXYApplication.options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							holder.load.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							holder.load.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							holder.load.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							holder.load.setVisibility(View.GONE);
						}
					});
			// The page view itself is returned as the page key, which is why isViewFromObject
			// compares by identity and destroyItem removes the key directly.
			container.addView(view, 0);

			// Each page gets its own tap listener, so a tap on whichever photo is showing closes
			// the whole pager.
			holder.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					ActivityUtils.finishActivity(PhotoViewByViewPagerActivity.this);
				}
			});

			return view;
		}

		public String getImgUrl(int position) {
			if (list.get(position) instanceof ImageBean) {
				return ((ImageBean) list.get(position)).getUrl();
			} else {
				return "";
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private void initWidget() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		index = (TextView) findViewById(R.id.index);
	}

}
