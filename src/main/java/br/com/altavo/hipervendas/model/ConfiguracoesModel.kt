/*
 * Holds app settings in the configuracoes table under id 1 by default, linking the default store
 * and price table as auto-refreshed foreign rows, plus sync time and image quality.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

@DatabaseTable(tableName = "configuracoes")
class ConfiguracoesModel {
    @DatabaseField(id = true)
    var id: Int = 1

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var lojaPadrao: FilialModel? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var tabelaPadrao: TabelaPrecoModel? = null

    @DatabaseField
    var dataSync: Date? = null

    @DatabaseField
    var imagensAltaQualidade = false
}
