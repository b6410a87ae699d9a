/*
 * Shows a date-picker dialog and reports the chosen date to the host Activity. The dialog's start
 * date and earliest selectable date come from epoch-millisecond arguments. onAttach captures the
 * host as the listener, onCreateDialog builds the dialog, and onDateSet turns the picked day into
 * a Date.
 */
package br.com.altavo.hipervendas.mvvm.datepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object {
        const val EXTRAS_MIN_DATE_LONG = "extras_min_date_long"
        const val EXTRAS_SUGGESTED_DATE_LONG = "extras_suggested_date_long"
    }

    private var minDate: Long = 0

    private var suggestedDate: Long = 0

    private lateinit var listener: DatePickerListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement DatePickerListener, or this cast throws
        // ClassCastException.
        listener = context as DatePickerListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val currentTimeMillis = System.currentTimeMillis()
        // Missing arguments, or a missing key, default to now, so the earliest selectable date
        // then becomes today.
        minDate = arguments?.getLong(
            EXTRAS_MIN_DATE_LONG,
            currentTimeMillis
        ) ?: currentTimeMillis
        suggestedDate = arguments?.getLong(
            EXTRAS_SUGGESTED_DATE_LONG,
            currentTimeMillis
        ) ?: currentTimeMillis

        val calendar = Calendar.getInstance().apply {
            timeInMillis = suggestedDate
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = activity?.let {
            DatePickerDialog(
                it,
                this,
                year,
                month,
                day
            )
        }

        datePickerDialog?.datePicker?.minDate = minDate

        return datePickerDialog!!
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Only year, month and day are replaced, so the time of day stays at the moment of
        // selection.
        calendar.set(year, month, day)
        listener.onDateSelected(calendar.time)
    }

}
