package com.tj.whb.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.tj.whb.activity.R;

/**
 * 日期选择对话框：点“确定”时把选中的年、月（从0起）、日交给回调
 */
public class DatePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int year, int monthOfYear,
				int dayOfMonth);
	}

	private final DatePicker mDatePickerStart;
	private final OnDateSetListener mCallBack;

	public DatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;
		setTitle("选择日期");
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_date_picker, null);
		setView(view);
		mDatePickerStart = (DatePicker) view.findViewById(R.id.datePickerStart);
		mDatePickerStart.init(year, monthOfYear, dayOfMonth, null);
		if (!isDayVisible) {
			View day = mDatePickerStart.findViewById(Resources.getSystem()
					.getIdentifier("day", "id", "android"));
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			mDatePickerStart.clearFocus();
			mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(),
					mDatePickerStart.getMonth(),
					mDatePickerStart.getDayOfMonth());
		}
	}
}
