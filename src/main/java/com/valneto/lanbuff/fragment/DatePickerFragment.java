/*
 * Shows a date picker opened on today's date. When the user confirms, it formats the chosen date
 * through DateStrUtil and writes it to the TextView given earlier with setBirthdayTv.
 */
package com.valneto.lanbuff.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valneto.lanbuff.utils.DateStrUtil;

import java.util.Calendar;

/**
 * 出生日期选择，选中的日期写入给定的 TextView
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private TextView mBirthdayTv;

    public void setBirthdayTv(TextView birthdayTv) {
        mBirthdayTv = birthdayTv;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Without a TextView the choice is dropped. The target is not saved with the fragment, so
        // it is null after recreation.
        if (mBirthdayTv != null) {
            // DatePicker months start at zero, hence the +1. Month 2 with day 5 builds "year-3-5",
            // with no zero padding, before formatting.
            mBirthdayTv.setText(DateStrUtil.dataToYND2(year + "-" + (month + 1) + "-" + dayOfMonth));
        }
    }
}
