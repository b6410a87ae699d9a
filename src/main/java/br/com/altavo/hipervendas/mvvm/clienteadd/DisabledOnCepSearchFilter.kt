/*
 * Returns the field's disableOnCepSearch flag wherever a (ClienteAddFields) -> Boolean is
 * expected.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

internal object DisabledOnCepSearchFilter : Function1<ClienteAddFields, Boolean> {
    override fun invoke(field: ClienteAddFields): Boolean = field.disableOnCepSearch
}
