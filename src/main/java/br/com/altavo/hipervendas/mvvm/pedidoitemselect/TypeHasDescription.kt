/*
 * The contract for items the picker can list and return on selection.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

interface TypeHasDescription {

    val description: String

}
