/*
 * Declares a read-only integer description identifier that implementing types must provide.
 */
package br.com.altavo.hipervendas.interfaces

interface HasDescriptionId {
    val descriptionId: Int
}
