/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), which no Maven repository
 * serves; written from this app's calls: a date on the NumberPickers "year", "month" and "day" of the
 * app's custom layout, within the range set; returnData() reports it. The look setters only keep the
 * chain going.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.pelvolix.mlds.business.main.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends PickerDialog {

	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final OnTimeSelectListener listener;
	private final Calendar startDate;
	private final Calendar endDate;

	/**
	 * Requires setDate and setRangDate, since their Calendars are read here. Android-PickerView
	 * falls back to the current date and its default year range when these are not set.
	 */
	private TimePickerView(Builder builder) {
		super(builder.context, builder.layoutRes, builder.customListener);
		listener = builder.listener;
		startDate = builder.startDate;
		endDate = builder.endDate;
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		year.setMinValue(startDate.get(Calendar.YEAR));
		year.setMaxValue(endDate.get(Calendar.YEAR));
		month.setMinValue(1);
		month.setMaxValue(12);
		// Day runs from 1 to 31 whatever the month or range. In Android-PickerView the wheels
		// themselves limit days to the month and to the range ends.
		day.setMinValue(1);
		day.setMaxValue(31);
		year.setValue(builder.date.get(Calendar.YEAR));
		month.setValue(builder.date.get(Calendar.MONTH) + 1);
		day.setValue(builder.date.get(Calendar.DAY_OF_MONTH));
	}

	/** 报告选中的日期（日子超出当月的取月末，超出范围的取范围的端点） */
	public void returnData() {
		Calendar chosen = Calendar.getInstance();
		chosen.clear();
		chosen.set(year.getValue(), month.getValue() - 1, 1);
		chosen.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
		Date date = chosen.getTime();
		if (date.before(startDate.getTime())) {
			date = startDate.getTime();
		} else if (date.after(endDate.getTime())) {
			date = endDate.getTime();
		}
		listener.onTimeSelect(date, view);
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	public static class Builder {

		private final Context context;
		private final OnTimeSelectListener listener;
		private int layoutRes;
		private CustomListener customListener;
		private Calendar date;
		private Calendar startDate;
		private Calendar endDate;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		public Builder setRangDate(Calendar startDate, Calendar endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
			return this;
		}

		public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
			this.layoutRes = layoutRes;
			this.customListener = customListener;
			return this;
		}

		/**
		 * Ignored here, along with the other look setters down to setDividerColor. In
		 * Android-PickerView they style the wheels, and setType chooses which of the six columns
		 * show.
		 */
		public Builder setContentSize(int size) {
			return this;
		}

		public Builder setType(boolean[] type) {
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			return this;
		}

		public Builder setLineSpacingMultiplier(float multiplier) {
			return this;
		}

		public Builder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
			return this;
		}

		public Builder isCenterLabel(boolean centerLabel) {
			return this;
		}

		public Builder setDividerColor(int color) {
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}
}
