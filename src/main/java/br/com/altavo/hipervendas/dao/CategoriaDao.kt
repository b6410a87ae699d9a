/*
 * Reads product categories through ORMLite. One method uses raw SQL whose correlated subquery adds
 * a product count to each category. The other builds an optional name filter and passes the
 * builder to a private helper that applies case-insensitive ordering. Both return fully loaded
 * lists.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.helpers.Sort
import br.com.altavo.hipervendas.model.CategoriaModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

class CategoriaDao : BaseDaoImpl<CategoriaModel, Int> {
    constructor(dataClass: Class<CategoriaModel>) : super(dataClass) {}
    constructor(connectionSource: ConnectionSource, dataClass: Class<CategoriaModel>) : super(connectionSource, dataClass) {}
    constructor(connectionSource: ConnectionSource, tableConfig: DatabaseTableConfig<CategoriaModel>) : super(connectionSource, tableConfig) {}

    /**
     * Columns are mapped by position: id, nome, sequencia, then the subquery's COUNT(*) of produto
     * rows whose categoria equals this category's id. A category with no products gets 0.
     * Positions 0 and 3 are parsed with toInt().
     */
    fun queryForAllCategoriasWithProdutoCount(): List<CategoriaModel> {
        return queryRaw(
                "SELECT categoria_produto.id_categoria_produto," +
                "       categoria_produto.nome," +
                "       categoria_produto.sequencia," +
                "       (" +
                "           SELECT COUNT( * )" +
                "              FROM produto" +
                "            WHERE produto.categoria = categoria_produto.id_categoria_produto" +
                "       )  FROM categoria_produto ORDER BY categoria_produto.nome COLLATE NOCASE",
                RawRowMapper { columnNames, resultColumns -> CategoriaModel(resultColumns[0].toInt(), resultColumns[1], resultColumns[2], resultColumns[3].toInt()) }).results
    }

    fun queryForAllCategorias(sort: Sort = Sort("nome", true), search: String = ""): List<CategoriaModel> {
        var qbCategoria = queryBuilder()
        if (search.isNotEmpty()) {
            // The term is wrapped in % on both sides, so 'ca' matches any name containing 'ca'.
            // With an empty search no where clause is added and every row is returned.
            qbCategoria.where().like("nome", SelectArg(SqlType.STRING, "%$search%"))
        }
        qbCategoria = categoriaOrderBy(qbCategoria, sort)
        return qbCategoria.query()
    }

    private fun categoriaOrderBy(qbCategoria: QueryBuilder<CategoriaModel, Int>, sort: Sort) : QueryBuilder<CategoriaModel, Int> {
        var qbCategoriaAux = qbCategoria
        // Only 'nome' is recognised; any other sort.column leaves the query unordered.
        when (sort.column) {
            "nome" -> qbCategoriaAux = qbCategoriaAux.orderByRaw("nome COLLATE NOCASE " + if (sort.isAsc) "ASC" else "DESC")
        }
        return qbCategoriaAux
    }
}
