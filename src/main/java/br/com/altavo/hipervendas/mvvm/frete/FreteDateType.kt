/*
 * Names the two dates, FROM and TO, that the picker can set.
 */
package br.com.altavo.hipervendas.mvvm.frete

enum class FreteDateType {
    FROM,
    TO
}
