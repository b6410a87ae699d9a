/*
 * Returns the field's disableOnCnpjSearch flag wherever a (ClienteAddFields) -> Boolean is
 * expected.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

internal object DisabledOnCnpjSearchFilter : Function1<ClienteAddFields, Boolean> {
    override fun invoke(field: ClienteAddFields): Boolean = field.disableOnCnpjSearch
}
