/*
 * Reads stock rows for a product, optionally narrowed by grade and branch ids.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.EstoqueModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

class EstoqueDao : BaseDaoImpl<EstoqueModel, Int> {
    constructor(dataClass: Class<EstoqueModel>) : super(dataClass) {}
    constructor(connectionSource: ConnectionSource, dataClass: Class<EstoqueModel>) : super(connectionSource, dataClass) {}
    constructor(connectionSource: ConnectionSource, tableConfig: DatabaseTableConfig<EstoqueModel>) : super(connectionSource, tableConfig) {}

    fun queryByProdutoID(produtoId: Int, gradeId: Int?, filialId: Int? = null): List<EstoqueModel> {
        var qb = queryBuilder()
        with(qb.where()) {
            // Each optional filter adds its eq followed by and(), and id_produto always closes the
            // chain. For example, gradeId 3 with filialId null gives id_produto_grade = 3 AND
            // id_produto = produtoId. With both null only id_produto is tested.
            gradeId?.let { this.eq("id_produto_grade", it).and() }
            filialId?.let { this.eq("id_filial", it).and() }
            this.eq("id_produto", produtoId)

        }
        return qb.query()
    }
}
