/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no Maven repository
 * serves; written from this app's calls: one list of options on the NumberPicker "options1" of the app's
 * custom layout; returnData() reports the chosen index.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.pelvolix.mlds.business.main.R;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView extends PickerDialog {

	private final NumberPicker options1;
	private final OnOptionsSelectListener listener;

	private OptionsPickerView(Builder builder) {
		super(builder.context, builder.layoutRes, builder.customListener);
		listener = builder.listener;
		options1 = (NumberPicker) view.findViewById(R.id.options1);
	}

	/**
	 * Labels come only from String.valueOf. Android-PickerView instead shows getPickerViewText()
	 * for items that implement IPickerViewData.
	 */
	public void setPicker(List<?> items) {
		String[] names = new String[Math.max(items.size(), 1)];
		Arrays.fill(names, "");
		for (int i = 0; i < items.size(); i++) {
			names[i] = String.valueOf(items.get(i));
		}
		options1.setDisplayedValues(null);
		options1.setMaxValue(names.length - 1);
		options1.setDisplayedValues(names);
		options1.setValue(0);
	}

	public void returnData() {
		listener.onOptionsSelect(options1.getValue(), 0, 0, view);
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3, View v);
	}

	public static class Builder {

		private final Context context;
		private final OnOptionsSelectListener listener;
		private int layoutRes;
		private CustomListener customListener;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
			this.layoutRes = layoutRes;
			this.customListener = customListener;
			return this;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}
}
