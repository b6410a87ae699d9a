/*
 * Describes each field of the client-add form as one enum constant, so screen code can loop over
 * the fields instead of handling each view by hand. Every constant bundles three boolean flags,
 * the ids of its text view and text-input layout, a factory for its validator, an address flag and
 * a list of partner fields. Among the sixteen constants, six set address to true: CEP through
 * CIDADE. Only BAIRRO, LOGRADOURO and CIDADE set disableOnCepSearch.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.validation.EmailValidator
import br.com.altavo.hipervendas.validation.EmptyValidator
import br.com.altavo.hipervendas.validation.EqualsValidator
import br.com.altavo.hipervendas.validation.NoValidator
import br.com.altavo.hipervendas.validation.OptionalValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.cliente.BairroValidator
import br.com.altavo.hipervendas.validation.cliente.CepValidator
import br.com.altavo.hipervendas.validation.cliente.ClienteNomeValidator
import br.com.altavo.hipervendas.validation.cliente.CnpjValidator
import br.com.altavo.hipervendas.validation.cliente.CpfValidator
import br.com.altavo.hipervendas.validation.cliente.DddValidator
import br.com.altavo.hipervendas.validation.cliente.IeValidator
import br.com.altavo.hipervendas.validation.cliente.LogradouroValidator
import br.com.altavo.hipervendas.validation.cliente.PhoneValidator

/**
 * buildValidator is a lambda that calls a constructor each time it runs, so every call returns a
 * new validator instance. notOptionalWhenFilled is also a lambda so that a constant can name a
 * constant declared after it. Without the lambda, DDD would read PHONE before PHONE is built. The
 * partner links are mutual, for example DDD returns [PHONE] and PHONE returns [DDD], and the
 * secondary pair does the same. The default gives an empty list to fields that have no partner.
 */
enum class ClienteAddFields(val more: Boolean, val disableOnCepSearch: Boolean, val disableOnCnpjSearch: Boolean, val textViewRes: Int, val textInputRes: Int, val buildValidator: () -> Validatable, val address: Boolean, val notOptionalWhenFilled: () -> List<ClienteAddFields> = { emptyList<ClienteAddFields>() }) {
    // Arguments are positional, in constructor order. Only CPF, CNPJ, NOME and NOME_FANTASIA use a
    // validator that is not wrapped in OptionalValidator or replaced by NoValidator.
    NOME(false, false, true, R.id.activity_cliente_add_nome, R.id.activity_cliente_add_nome_text_input, { ClienteNomeValidator() }, false),
    CPF(false, false, false, R.id.activity_cliente_add_cpf, R.id.activity_cliente_add_cpf_text_input, { CpfValidator() }, false),
    CNPJ(false, false, false, R.id.activity_cliente_add_cnpj, R.id.activity_cliente_add_cnpj_text_input, { CnpjValidator() }, false),
    IE(false, false, false, R.id.activity_cliente_add_ie, R.id.activity_cliente_add_ie_text_input, { OptionalValidator(IeValidator()) }, false),
    NOME_FANTASIA(false, false, true, R.id.activity_cliente_add_nome_fantasia, R.id.activity_cliente_add_nome_fantasia_text_input, { ClienteNomeValidator() }, false),
    DDD(true, false, true, R.id.activity_cliente_add_ddd, R.id.activity_cliente_add_ddd_text_input, { OptionalValidator(DddValidator()) }, false, { listOf(PHONE) }),
    PHONE(true, false, true, R.id.activity_cliente_add_phone, R.id.activity_cliente_add_phone_text_input, { OptionalValidator(PhoneValidator()) }, false, { listOf(DDD) }),
    DDD_SECONDARY(true, false, false, R.id.activity_cliente_add_ddd_sec, R.id.activity_cliente_add_ddd_sec_text_input, { OptionalValidator(DddValidator()) }, false, { listOf(PHONE_SECONDARY) }),
    PHONE_SECONDARY(true, false, false, R.id.activity_cliente_add_phone_sec, R.id.activity_cliente_add_phone_sec_text_input, { OptionalValidator(PhoneValidator()) }, false, { listOf(DDD_SECONDARY) }),
    EMAIL(true, false, true, R.id.activity_cliente_add_email, R.id.activity_cliente_add_email_text_input, { OptionalValidator(EmailValidator()) }, false),
    CEP(true, false, true, R.id.activity_cliente_add_cep, R.id.activity_cliente_add_cep_text_input, { OptionalValidator(CepValidator()) }, true),
    BAIRRO(true, true, true, R.id.activity_cliente_add_bairro, R.id.activity_cliente_add_bairro_text_input, { OptionalValidator(BairroValidator()) }, true),
    LOGRADOURO(true, true, true, R.id.activity_cliente_add_logradouro, R.id.activity_cliente_add_logradouro_text_input, { OptionalValidator(LogradouroValidator()) }, true),
    ENDERECO_NUMERO(true, false, true, R.id.activity_cliente_add_numero, R.id.activity_cliente_add_numero_text_input, { OptionalValidator(EmptyValidator()) }, true),
    ENDERECO_COMPLEMENTO(true, false, false, R.id.activity_cliente_add_complemento, R.id.activity_cliente_add_complemento_text_input, { NoValidator() }, true),
    CIDADE(true, true, true, R.id.activity_cliente_add_cidade_estado, R.id.activity_cliente_add_cidade_estado_text_input, { OptionalValidator(EqualsValidator("Cidade inválida.", emptyList())) }, true)
}
