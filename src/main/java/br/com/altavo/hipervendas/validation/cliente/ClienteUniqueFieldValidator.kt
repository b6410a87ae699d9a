/*
 * After the child validator passes, looks up stored clients whose columnName column equals the
 * value and fails if one exists. A record whose id equals ignoreUUID is skipped when ignoreUUID is
 * given. Only the first remaining match is used, and the error text depends on its preferred
 * seller. An unowned match, or one owned by userId, gets the formatter text. Any other match names
 * the owner found through usuarioDao, or else uses a generic message.
 */
package br.com.altavo.hipervendas.validation.cliente

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.UsuarioDao
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException

import java.util.UUID

class ClienteUniqueFieldValidator(private val child: Validatable,
                                  private val userId: String,
                                   private val clienteDao: ClienteDao,
                                   private val usuarioDao: UsuarioDao,
                                   private val columnName: String,
                                   private val ignoreUUID: UUID?,
                                   private val formatter: (name: String) -> String) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)

        // Null or empty values that the child accepts skip the lookup entirely.
        if (!str.isNullOrEmpty()) {
            clienteDao.queryForEq(columnName, str)
                    .filter {
                        ignoreUUID == null || it.id != ignoreUUID
                    }
                    .firstOrNull()
                    ?.let { cliente: ClienteModel ->
                        if (cliente.vendedorPreferencialId == null || cliente.vendedorPreferencialId == userId) {
                            throw ValidationException(formatter(str))
                        }

                        // UUID.fromString throws IllegalArgumentException rather than
                        // ValidationException when the stored id is not a valid UUID string.
                        val uuid = UUID.fromString(cliente.vendedorPreferencialId)
                        val usuario = usuarioDao.findById(uuid)

                        // Only the first user returned is named in the message.
                        if (usuario.isNotEmpty()) {
                            throw ValidationException("Cliente cadastrado, exclusivo do vendedor ${usuario[0].nome}.")
                        }

                        throw ValidationException("Cliente cadastrado, exclusivo de outro vendedor.")
                    }
        }
    }
}
