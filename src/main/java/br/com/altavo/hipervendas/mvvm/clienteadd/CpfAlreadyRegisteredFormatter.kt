/*
 * Ignores its input string and always returns the same fixed message.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

internal object CpfAlreadyRegisteredFormatter : Function1<String, String> {
    override fun invoke(string: String): String = "CPF já cadastrado."
}
