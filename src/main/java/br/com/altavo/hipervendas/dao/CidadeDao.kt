/*
 * Looks up cities with raw SQL. A pattern is matched case-insensitively against the name alone, or
 * against the state code joined to the name by a space, a hyphen or a spaced hyphen. Results are
 * ordered by state, then name.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.CidadeModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

open class CidadeDao : BaseDaoImpl<CidadeModel, Int> {
    constructor(dataClass: Class<CidadeModel>?) : super(dataClass) {}
    constructor(connectionSource: ConnectionSource?, dataClass: Class<CidadeModel>?) : super(connectionSource, dataClass) {}
    constructor(connectionSource: ConnectionSource?, tableConfig: DatabaseTableConfig<CidadeModel>?) : super(connectionSource, tableConfig) {}

    public fun search(search: String = ""): List<CidadeModel> {
        // Spaces become wildcards, so 'SP sao' turns into '%SP%sao%' and matches 'SP - Sao Paulo'
        // through the joined forms. The same pattern is bound to all four placeholders.
        val searchFormatted = "%" + search.replace(' ', '%') + "%"
        return this.queryRaw(
                "SELECT * FROM cidade " +
                "WHERE UPPER(nome) like UPPER(?) " +
                " OR UPPER(sigla_uf|| ' ' || nome) like UPPER(?) " +
                " OR UPPER(sigla_uf || '-' || nome) like UPPER(?) " +
                " OR UPPER(sigla_uf || ' - ' || nome) like UPPER(?) " +
                " ORDER BY sigla_uf, nome",
                rawRowMapper, searchFormatted, searchFormatted, searchFormatted, searchFormatted
        ).results
    }

    /**
     * Unlike search, the argument is bound as given, so it must match the 'UF - nome' form apart
     * from case unless the caller adds wildcards.
     */
    public fun validate(search: String = ""): List<CidadeModel> {
        return this.queryRaw(
                "SELECT * FROM cidade " +
                "WHERE UPPER(sigla_uf || ' - ' || nome) like UPPER(?) " +
                " ORDER BY sigla_uf, nome",
                rawRowMapper, search
        ).results
    }
}
