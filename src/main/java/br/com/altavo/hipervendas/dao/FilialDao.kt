/*
 * Looks up branches: a deferred text search over three name columns and a single-row fetch.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.FilialModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

import io.reactivex.Single

class FilialDao : BaseDaoImpl<FilialModel, Int> {
    constructor(dataClass: Class<FilialModel>) : super(dataClass) {}
    constructor(connectionSource: ConnectionSource?, dataClass: Class<FilialModel>) : super(connectionSource, dataClass) {}
    constructor(connectionSource: ConnectionSource?, tableConfig: DatabaseTableConfig<FilialModel>) : super(connectionSource, tableConfig) {}

    fun queryForName(text: String): Single<List<FilialModel>?> {
        return Single.create { e ->
            val builder = queryBuilder()
            val where = builder.where()
            with(where) {
                // The same %text% pattern is tested against razao_social, nome_fantasia and
                // apelido, joined with OR. The query runs only when the Single is subscribed, and
                // the list is emitted as its success value.
                like("razao_social", SelectArg(SqlType.STRING, "%$text%"))
                or()
                like("nome_fantasia", SelectArg(SqlType.STRING, "%$text%"))
                or()
                like("apelido", SelectArg(SqlType.STRING, "%$text%"))
            }
            e.onSuccess(query(builder.prepare()))
        }
    }

    fun queryForFirst(): FilialModel? {
        val builder = queryBuilder()
        // limit(1) fetches at most one row with no ordering, so the database decides which branch
        // comes back. An empty table gives null.
        builder.limit(1)
        val filiais = query(builder.prepare())
        return if (filiais.size > 0) filiais[0] else null
    }

}
