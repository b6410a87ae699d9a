/*
 * Callback a host implements to receive the date picked in DatePickerFragment.
 */
package br.com.altavo.hipervendas.mvvm.datepicker

import java.util.Date

interface DatePickerListener {
    fun onDateSelected(date: Date)
}
