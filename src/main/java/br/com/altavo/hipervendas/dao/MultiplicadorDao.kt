/*
 * ORMLite DAO for multiplicador rows keyed by String, whose three constructors pass straight to
 * BaseDaoImpl. Its one query runs raw SQL to list a product's multiplicadores that are not flagged
 * excluido, smallest quantidade first. Each row is mapped by column position into a
 * MultiplicadorModel.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.MultiplicadorModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.GenericRawResults
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

import java.util.UUID

class MultiplicadorDao : BaseDaoImpl<MultiplicadorModel, String> {

    constructor(dataClass: Class<MultiplicadorModel>) : super(dataClass)

    constructor(connectionSource: ConnectionSource, dataClass: Class<MultiplicadorModel>) : super(connectionSource, dataClass)

    constructor(connectionSource: ConnectionSource, tableConfig: DatabaseTableConfig<MultiplicadorModel>) : super(connectionSource, tableConfig)

    /**
     * The product UUID is concatenated into the SQL text. Each column is parsed, so a non-numeric
     * quantidade or a malformed UUID throws. excluido maps to true only for the text "1", although
     * the WHERE already keeps only rows with excluido = 0.
     */
    fun queryByProdutoID(produtoId:UUID): List<MultiplicadorModel>{
        val query : GenericRawResults<MultiplicadorModel> = this.queryRaw(
            "SELECT id, sigla, quantidade, id_produto, id_unidade_medida, excluido FROM multiplicador WHERE excluido = 0 AND id_produto = '" + produtoId + "' ORDER BY quantidade ASC",

            RawRowMapper<MultiplicadorModel> { ids, r -> // columns follow the order of the SELECT

                MultiplicadorModel(
                    id = UUID.fromString(r[0]),
                    sigla = r[1],
                    quantidade = r[2].toDouble(),
                    id_produto = UUID.fromString(r[3]),
                    id_unidade_medida = UUID.fromString(r[4]),
                    excluido = r[5] == "1"
                )

            } // the mapper converts the results to the associated object
        )

        // results reads every row at once into a list, which is empty when the product has no
        // matching multiplicador.
        return query.results;
    }
}
