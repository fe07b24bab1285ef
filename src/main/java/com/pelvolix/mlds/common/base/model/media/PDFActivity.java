/*
 * Opens a local PDF with PdfRenderer from the file path in the MediaPlayBean extra and lists its
 * pages in a ListView, one bitmap per page rendered at the list width. If the file cannot be
 * opened it shows a toast and finishes; the renderer is closed in onDestroy.
 */
package com.pelvolix.mlds.common.base.model.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;
import com.pelvolix.mlds.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 阅读下载到本地的 PDF（"serializeEntity" 为 MediaPlayBean，mideaUrl 是文件路径），一页一行
 */
public class PDFActivity extends BaseActionbarActivity {

	private LinearLayout baseView;
	private MediaPlayBean bean;
	private PdfRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so bean and baseView exist when the parent's onCreate runs.
		bean = (MediaPlayBean) getIntent().getSerializableExtra("serializeEntity");
		baseView = new LinearLayout(this);
		baseView.setOrientation(LinearLayout.VERTICAL);
		super.onCreate(savedInstanceState);
		setContentView(baseView);
		try {
			renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(bean.getMideaUrl()),
					ParcelFileDescriptor.MODE_READ_ONLY));
		} catch (IOException e) {
			ToastUtils.show(this, R.string.pdf_open_failed);
			// Returning here leaves renderer null and no adapter set, which the null check in
			// onDestroy allows for.
			finish();
			return;
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new PageAdapter());
		baseView.addView(listView);
	}

	@Override
	protected void onDestroy() {
		if (renderer != null) {
			renderer.close();
		}
		super.onDestroy();
	}

	@Override
	public View getBaseView() {
		return baseView;
	}

	@Override
	public String actionBarTitle() {
		return bean.getMediaTitle();
	}

	/** 按屏幕宽度渲染每一页 */
	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return renderer.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView == null ? new ImageView(PDFActivity.this) : (ImageView) convertView;
			imageView.setAdjustViewBounds(true);
			// PdfRenderer allows one open page at a time, so each page is closed right after
			// rendering.
			PdfRenderer.Page page = renderer.openPage(position);
			// Before layout the parent width is 0, so the page's own width is used instead.
			int width = parent.getWidth() > 0 ? parent.getWidth() : page.getWidth();
			// Height keeps the page aspect ratio: a 1080 px list showing a 612x792 page gives
			// 1080*792/612 = 1397 px after integer division.
			Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
			// Pages render with transparency, so the bitmap is filled white first.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			page.close();
			imageView.setImageBitmap(bitmap);
			return imageView;
		}
	}
}
