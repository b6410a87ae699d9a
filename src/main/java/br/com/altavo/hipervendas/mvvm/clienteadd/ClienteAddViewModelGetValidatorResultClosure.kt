package br.com.altavo.hipervendas.mvvm.clienteadd

internal object ClienteAddViewModelGetValidatorResultClosure : Function1<String, String> {
    override fun invoke(string: String): String = "CPF já cadastrado."
}
