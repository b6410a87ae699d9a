/*
 * Reads product grade rows through ORMLite, keyed by String. Its one query returns a product's
 * grade rows with situacao 1, excluding the row whose id_produto_grade is 1, in name order.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.ProdutoGradeModel
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.Where
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import java.sql.SQLException

class ProdutoGradeDao : BaseDaoImpl<ProdutoGradeModel, String> {

    @Throws(SQLException::class)
    constructor(dataClass: Class<ProdutoGradeModel>) : super(dataClass)

    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource,
        dataClass: Class<ProdutoGradeModel>
    ) : super(connectionSource, dataClass)

    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource,
        tableConfig: DatabaseTableConfig<ProdutoGradeModel>
    ) : super(connectionSource, tableConfig)

    /**
     * The three conditions are joined with AND, so a row must match the product, differ from grade
     * id 1 and have situacao 1. The list is empty when none match.
     */
    fun queryByProdutoID(produtoId: Int): List<ProdutoGradeModel> {

        val qb: QueryBuilder<ProdutoGradeModel, String> = this.queryBuilder()


        val w: Where<ProdutoGradeModel, String> = qb.where()

        w.eq("id_produto", produtoId)
        w.and()
        w.ne("id_produto_grade", 1)
        w.and()
        w.eq("situacao", 1)

        qb.orderBy("nome", true)

        return qb.query()
    }

}
