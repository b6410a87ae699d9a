/*
 * Builds the app's Moshi instance, with support for Kotlin classes, UUIDs, the city model, RFC
 * 3339 dates and four client enums read through their integer ids.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.enums.ClienteSexo
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao
import br.com.altavo.hipervendas.enums.ClienteSituacaoServidorRemoto
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa
import br.com.altavo.hipervendas.interfaces.HasIntId
import br.com.altavo.hipervendas.moshi.MoshiCidadeModelAdapter
import br.com.altavo.hipervendas.moshi.MoshiEnumHasIdAdapter
import br.com.altavo.hipervendas.moshi.MoshiUUIDAdapter
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.Rfc3339DateJsonAdapter
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class MoshiProvider @Inject constructor() : Provider<Moshi> {

    /**
     * The where clause restricts this to enum classes that implement HasIntId, and it registers an
     * adapter for that exact class.
     */
    private fun <T> Moshi.Builder.addEnumHasIdAdapter(type: Class<T>) where T : Enum<T>, T : HasIntId =
        add(type, MoshiEnumHasIdAdapter(type))

    /**
     * Every get call builds a new Moshi, and the non-null assertion at the end gives the method a
     * non-null return type.
     */
    override fun get() = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MoshiUUIDAdapter())
        .add(MoshiCidadeModelAdapter())
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .apply {
            // Any further enum that must be read by its id needs its own line here.
            addEnumHasIdAdapter(ClienteSexo::class.java)
            addEnumHasIdAdapter(ClienteSituacaoReplicacao::class.java)
            addEnumHasIdAdapter(ClienteSituacaoServidorRemoto::class.java)
            addEnumHasIdAdapter(ClienteTipoPessoa::class.java)
        }
        .build()!!

}
