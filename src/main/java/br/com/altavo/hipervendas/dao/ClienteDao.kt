/*
 * Stores customers with ORMLite and stamps audit and replication data on local writes. The
 * constructors pull cidadeDao and sharedPreferencesController from the Toothpick scope opened for
 * App.instance, so that scope must be usable before an instance is built. The listing queries
 * share commonFilter, which keeps rows flagged cliente that are unassigned or assigned to the
 * given user. They can then add a text search over several columns and an ordering. The overridden
 * create and update mark records PENDENTE, while createSync, updateSync and updateByService write
 * without that stamping.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.App
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao
import br.com.altavo.hipervendas.model.CidadeModel
import br.com.altavo.hipervendas.model.ClienteModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.stmt.Where
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

import io.reactivex.Single

import java.util.Calendar
import java.util.UUID

import javax.inject.Inject

import toothpick.Toothpick

class ClienteDao : BaseDaoImpl<ClienteModel, UUID> {
    @Inject lateinit var cidadeDao: CidadeDao
    @Inject lateinit var sharedPreferencesController: SharedPreferencesController

    constructor(dataClass: Class<ClienteModel>) : super(dataClass) {
        Toothpick.inject(this, Toothpick.openScopes(App.instance))
    }
    constructor(connectionSource: ConnectionSource, dataClass: Class<ClienteModel>) : super(connectionSource, dataClass) {
        Toothpick.inject(this, Toothpick.openScopes(App.instance))
    }
    constructor(connectionSource: ConnectionSource, tableConfig: DatabaseTableConfig<ClienteModel>) : super(connectionSource, tableConfig) {
        Toothpick.inject(this, Toothpick.openScopes(App.instance))
    }

    /**
     * orderByColumn is passed straight to ORMLite, so it must name a real column.
     */
    fun queryForAllOrderByColumn(orderByColumn: String = "nome", asc: Boolean, userId: String): List<ClienteModel> {
        var qb = queryBuilder()
        var where = qb.where()
        commonFilter(userId, where)

        return qb.orderBy(orderByColumn, asc).query()
    }

    /**
     * Rows that carry an error_message are left out until clearErrors resets them.
     */
    fun findBySituacaoReplicacaoAndErrorMessageIsNull(situacaoReplicacao: ClienteSituacaoReplicacao) : List<ClienteModel> {
        var qb = queryBuilder()
        var where = qb.where()
        with(where) {
            eq("situacao_replicacao", situacaoReplicacao)
            and()
            isNull("error_message")
        }
        return qb.query()
    }

    fun clearErrors() {
        // Raw SQL sets situacao_replicacao to the literal 1 and clears the message on every
        // errored row, bypassing the update override.
        executeRaw("UPDATE CLIENTE SET error_message = NULL, situacao_replicacao = 1 WHERE error_message NOT NULL")
    }

    fun queryForAllClientes(orderByColumn: String = "nome", search: String = "", userId: String): List<ClienteModel> {
        var qbCidade = cidadeDao.queryBuilder()
        var qbCliente : QueryBuilder<ClienteModel, UUID> = queryBuilder()
        var where = qbCliente.where()
        commonFilter(userId, where)

        if (search.isNotEmpty()) {
            where.and()
            // Spaces turn into wildcards, so 'ana silva' becomes '%ana%silva%'. The and() above
            // joins this clause to the commonFilter conditions, and one SelectArg is bound to all
            // six placeholders.
            val searchFormatted = "%" + search.replace(' ', '%') + "%"
            val selectArg = SelectArg(SqlType.STRING, searchFormatted)
            where.raw(
                    "(cnpj LIKE ? OR " +
                    "        cpf LIKE ? OR " +
                    "        email LIKE ? OR " +
                    "        id_cliente LIKE ? OR " +
                    "        nome LIKE ? OR " +
                    "        nome_fantasia LIKE ?)",
                    selectArg, selectArg, selectArg, selectArg, selectArg, selectArg
            )
        }

        qbCliente = clienteOrderBy(qbCliente, qbCidade, orderByColumn)
        return qbCliente.query()
    }

    // Only customers (not carriers) without a preferred seller or assigned to the given user
    private fun commonFilter(
            userId: String,
            where: Where<ClienteModel, UUID>
    ) {
        where.raw(
                "( vendedorPreferencialId ISNULL or vendedorPreferencialId = ? )",
                SelectArg(SqlType.STRING, userId)
        )
        where.and()
        where.eq("cliente", true)
    }

    private fun clienteOrderBy(
            qbCliente: QueryBuilder<ClienteModel, UUID>,
            qbCidade: QueryBuilder<CidadeModel, Int>,
            orderByColumn: String
    ): QueryBuilder<ClienteModel, UUID> {
        // 'data_hora_cadastro' sorts newest first. 'cidade' orders by the joined city's state,
        // then name. Any other value leaves the results unordered.
        when (orderByColumn) {
            "nome" -> qbCliente.orderByRaw("nome COLLATE NOCASE")
            "data_hora_cadastro" -> qbCliente.orderBy("data_hora_cadastro", false)
            "cidade" -> {
                qbCidade.orderBy("sigla_uf", true)?.orderBy("nome", true)
                qbCliente.join(qbCidade)
            }
        }
        return qbCliente
    }

    /**
     * Writes without the create override, so replication state, timestamps and user ids stay as
     * supplied.
     */
    fun createSync(data: ClienteModel): Int {
        return super.create(data)
    }

    fun updateSync(data: ClienteModel?): Int? {
        if (data == null) {
            return null
        }
        // A stored record still PENDENTE is not overwritten, so unsynced local edits survive. A
        // null return means the write was skipped.
        val cliente: ClienteModel = super.queryForId(data.id)
        if (cliente.situacao_replicacao == ClienteSituacaoReplicacao.PENDENTE) {
            return null
        }
        return super.update(data)
    }

    /**
     * Each new local record gets the cliente flag, the PENDENTE state, the current time and the
     * current user id. UUID.fromString throws if the stored id is not a valid UUID.
     */
    override fun create(data: ClienteModel): Int {
        data.cliente = true
        data.situacao_replicacao = ClienteSituacaoReplicacao.PENDENTE
        data.data_hora_cadastro = Calendar.getInstance().time
        val userId = sharedPreferencesController.userIdV3
        data.UsuarioDeCadastroId = UUID.fromString(userId)
        return super.create(data)
    }

    /**
     * Any local edit clears the previous error and returns the record to PENDENTE, stamping the
     * alteration time and user.
     */
    override fun update(data: ClienteModel): Int {
        data.errorMessage = null
        data.situacao_replicacao = ClienteSituacaoReplicacao.PENDENTE
        data.data_hora_alteracao = Calendar.getInstance().time
        val userId = sharedPreferencesController.userIdV3
        data.UsuarioDeAlteracaoId = UUID.fromString(userId)
        return super.update(data)
    }

    /**
     * Plain write that skips update's error clearing and stamping.
     */
    fun updateByService(data: ClienteModel): Int {
        return super.update(data)
    }

    fun queryTransportadoraForName(text: String): Single<List<ClienteModel>?> {
        // The query runs only on subscription, on the subscribing thread. Rows flagged
        // transportadora whose name contains the text are emitted, and an exception thrown here
        // reaches onError.
        return Single.create { e ->
            val qb = queryBuilder()
            val where = qb.where()
            with(where) {
                eq("transportadora", true)
                and()
                like("nome", SelectArg(SqlType.STRING, "%$text%"))
            }
            e.onSuccess(query(qb.prepare()))
        }
    }
}
