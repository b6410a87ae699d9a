package br.com.altavo.hipervendas.mvvm.clienteadd

internal object ClienteAddViewOnCreateClosure1x6x1 : Function1<ClienteAddFields, Boolean> {
    override fun invoke(field: ClienteAddFields): Boolean = field.disableOnCnpjSearch
}
