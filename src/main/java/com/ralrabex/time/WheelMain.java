/*
 * Sets up five NumberPicker wheels found in the given view and reads them back as a date string.
 * initDateTimePicker must run before getTime, which reads the stored pickers. The hour and minute
 * wheels are always set up but are hidden unless hasTime. Each wheel's formatter keeps the title
 * value from init time, so set the title fields before calling it.
 */
package com.ralrabex.time;

import android.view.View;
import android.widget.NumberPicker;

import com.example.elecarsandroid.R;

/**
 * 日期时间选择：年、月、日（可选时、分）滚轮
 */
public class WheelMain {

	public String yearTitle = "";
	public String monthTitle = "";
	public String dayTitle = "";
	public String hoursTitle = "";
	public String minuteTitle = "";
	public int screenheight = 0;

	private final View view;
	private final boolean hasTime;
	private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	// month 从 0 开始
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// Years are limited to 1990 through 2100, whatever the caller passes.
		yearWheel = wheel(R.id.year, 1990, 2100, year, yearTitle);
		monthWheel = wheel(R.id.month, 1, 12, month + 1, monthTitle);
		// The day wheel always offers 31 days; getTime caps the day to the real month length.
		dayWheel = wheel(R.id.day, 1, 31, day, dayTitle);
		hourWheel = wheel(R.id.hour, 0, 23, hour, hoursTitle);
		minuteWheel = wheel(R.id.min, 0, 59, minute, minuteTitle);
		hourWheel.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		minuteWheel.setVisibility(hasTime ? View.VISIBLE : View.GONE);
	}

	private NumberPicker wheel(int id, int min, int max, int value, final String title) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Each number is shown with its unit title appended, for example 5 followed by the
				// month title.
				return value + title;
			}
		});
		return picker;
	}

	// yyyy-MM-dd，带时间时 yyyy-MM-dd HH:mm
	public String getTime() {
		// Looks up the selected month's length, so a stale day 31 is cut down: month 2 in a
		// non-leap year gives day 28.
		int maxDay = new java.util.GregorianCalendar(yearWheel.getValue(), monthWheel.getValue() - 1, 1)
				.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
		// Month and day are padded to two digits, so 7 becomes 07.
		String date = String.format("%d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(),
				Math.min(dayWheel.getValue(), maxDay));
		if (hasTime) {
			return date + String.format(" %02d:%02d", hourWheel.getValue(), minuteWheel.getValue());
		}
		return date;
	}
}
