/*
 * Shows a date picker dialog and reports the chosen date to the activity-scoped FreteViewModel,
 * tagged with its FreteDateType. The dialog's starting date and lower bound come from the fragment
 * arguments. onCreateDialog reads those arguments and gets the view model. onDateSet depends on
 * the type and viewModel set there.
 */
package br.com.altavo.hipervendas.mvvm.frete

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import br.com.altavo.hipervendas.obtainActivityViewModel
import java.util.Calendar

class FreteDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object {
        val EXTRAS_TYPE_KEY = "extras_type_key"
        val EXTRAS_SUGGESTED_DATE_LONG = "extras_suggested_date_long"
        val EXTRAS_MIN_DATE_LONG = "extras_min_date_long"
    }

    private lateinit var viewModel: FreteViewModel
    private lateinit var type: FreteDateType
    private var suggestedDate: Long = 0
    private var minDate: Long = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments are required: without them no dialog is built and an
        // IllegalArgumentException is thrown.
        val bundle = arguments ?: throw IllegalArgumentException()
        type = bundle.getSerializable(EXTRAS_TYPE_KEY) as FreteDateType
        minDate = bundle.getLong(EXTRAS_MIN_DATE_LONG)
        suggestedDate = bundle.getLong(EXTRAS_SUGGESTED_DATE_LONG)
        viewModel = obtainActivityViewModel(FreteViewModel::class.java)
        val calendar = Calendar.getInstance()
        // Calendar's month is zero-based, as DatePickerDialog expects, so the value passes through
        // unchanged.
        calendar.timeInMillis = suggestedDate
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        val datePicker = activity?.let { DatePickerDialog(it, this, year, month, day) }
        // Dates before minDate cannot be picked. If the argument is missing, getLong returns 0.
        datePicker?.datePicker?.minDate = minDate
        return datePicker!!
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Sets only the year, month and day. The hour, minute and second keep the current time of
        // day.
        calendar[year, month] = day
        val date = calendar.time
        viewModel.onDateSelected(type, date)
    }
}
