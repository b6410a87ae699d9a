/*
 * Lists the states of a client list, each with a fixed position 0–4.
 */
package br.com.altavo.hipervendas.enums

enum class ClientListState(val position: Int) {
  LOADING(0),
  ERROR(1),
  EMPTY(2),
  READY(3),
  INITIAL(4)
}
