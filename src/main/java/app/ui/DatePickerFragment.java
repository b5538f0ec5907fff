/*
 * Shows a date picker seeded with the given date and writes the picked date into a TextView as
 * day-month-year. It then forwards the pick to InformedByEmailFragment according to that class's
 * static flags. The field's id is saved so that a picker the framework re-creates can find it
 * again.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.account.InformedByEmailFragment;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView dateField;

    int day, month, year;

    public DatePickerFragment(){

    }

    /**
     * month is zero-based, as DatePickerDialog expects.
     */
    public DatePickerFragment(TextView dateField, int day,int month,int year){
        this.dateField = dateField;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A picker the framework re-creates finds its field again by id; the dialog's own saved
        // state gives back the date.
        if (savedInstanceState != null)
            dateField = getActivity().findViewById(savedInstanceState.getInt("dateField"));
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
        return datePicker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month is shown one-based. For example, day 5, month 2, year Y gives "5-3-Y".
        dateField.setText(day+"-"+(month+1)+"-"+year+"");
        // The two flags are checked separately, so both callbacks can fire for one pick. Each goes
        // to a newly made InformedByEmailFragment with the zero-based month.
        if(InformedByEmailFragment.pickingToDate){
            new InformedByEmailFragment().onToDatePicked(year,month,day);
        }
        if(InformedByEmailFragment.pickingFromDate){
            new InformedByEmailFragment().onFromDatePicked(year,month,day);
        }
        // After forwarding, either static input whose matching static date is still null has its
        // text cleared.
        if(InformedByEmailFragment.fromDate == null){
            InformedByEmailFragment.fromDateInput.setText(null);
        }

        if(InformedByEmailFragment.toDate == null){
            InformedByEmailFragment.toDateInput.setText(null);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This reads dateField directly, so it needs a field to have been set or restored.
        outState.putInt("dateField", dateField.getId());
    }
}
