/*
 * Requires implementing types to expose a read-only integer identifier, id.
 */
package br.com.altavo.hipervendas.interfaces

interface HasIntId {
    val id: Int
}
