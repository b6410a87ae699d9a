/*
 * Bundles a date type with suggested and minimum dates as Long values.
 */
package br.com.altavo.hipervendas.mvvm.frete

data class FreteDatePickerConfiguration(val type: FreteDateType, val suggestedDate: Long, val minDate: Long)
