package app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that clamps the chosen date into a window from 84 to 12 years back. With the
 * no-argument constructor dateField is null until a saved state names it, and onDateSet changes
 * nothing without it.
 */
@SuppressLint("ValidFragment")
public class AgeLimitDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView dateField;

    int day, month, year;


    public AgeLimitDatePickerFragment(){

    }
    public AgeLimitDatePickerFragment(TextView dateField, int day,int month,int year){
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
        // HOUR is the 12-hour field, so AM_PM keeps its current value. All three calendars are
        // reset the same way, so the comparisons below still line up by date.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Earliest accepted date: 31 December of the year 84 before the current year Y.
        Calendar earliestDate = Calendar.getInstance();
        earliestDate.add(Calendar.YEAR, -84);
        earliestDate.set(Calendar.MONTH, Calendar.DECEMBER);
        earliestDate.set(Calendar.DATE, 31);
        earliestDate.set(Calendar.HOUR, 0);
        earliestDate.set(Calendar.MINUTE, 0);
        earliestDate.set(Calendar.SECOND, 0);
        earliestDate.set(Calendar.MILLISECOND, 0);

        // Latest accepted date: 1 January of year Y-12.
        Calendar latestDate = Calendar.getInstance();
        latestDate.add(Calendar.YEAR, -12);
        latestDate.set(Calendar.MONTH, Calendar.JANUARY);
        latestDate.set(Calendar.DATE, 1);
        latestDate.set(Calendar.HOUR, 0);
        latestDate.set(Calendar.MINUTE, 0);
        latestDate.set(Calendar.SECOND, 0);
        latestDate.set(Calendar.MILLISECOND, 0);

        Calendar todayDate = Calendar.getInstance();
        int currentYear = todayDate.get(Calendar.YEAR);
        int currentMonth = todayDate.get(Calendar.MONTH);
        int currentDate = todayDate.get(Calendar.DATE);


        // Clamp the picked date into the allowed age range
        if(dateField != null) {
            // A date that is too early moves both the picker and the text to 1 January of Y-84,
            // written as "1-1-<Y-84>".
            if (c.before(earliestDate)) {
                currentYear = currentYear - 84;

                view.updateDate(currentYear, Calendar.JANUARY, 1);
                dateField.setText(1 + "-" + 1 + "-" + currentYear + "");
            } else {

                // A date that is too late moves both to 1 January of Y-12. The month in the text
                // is one-based, giving "1-1-<Y-12>".
                if (c.after(latestDate)) {
                    currentYear = currentYear - 12;
                    view.updateDate(currentYear, Calendar.JANUARY, 1);
                    dateField.setText(1 + "-" + 1 + "-" + currentYear + "");


                } else {
                    // A date within range is kept as picked, with the month shown one-based.
                    dateField.setText(day + "-" + (month + 1) + "-" + year + "");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dateField != null)
            outState.putInt("dateField", dateField.getId());
    }
}
