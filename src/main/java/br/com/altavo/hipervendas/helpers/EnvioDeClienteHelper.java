/*
 * Uploads clients still waiting for replication. Both methods open the Toothpick scope of
 * App.instance, take ClienteDao from it and look up clients whose situation is PENDENTE and whose
 * error message is null. enviar passes them one at a time to ClienteApiUpdater.update and stops at
 * the first failure, so later clients wait for a later call; pendentes only reports whether any
 * exist.
 */
package br.com.altavo.hipervendas.helpers;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.dao.ClienteDao;
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao;
import br.com.altavo.hipervendas.jobs.ClienteApiUpdater;
import br.com.altavo.hipervendas.model.ClienteModel;

import java.util.List;

import timber.log.Timber;

import toothpick.Scope;
import toothpick.Toothpick;

public class EnvioDeClienteHelper {

    /**
     * True when nothing is pending or every update succeeded; false on the first failed update or
     * on any exception, which is logged.
     */
    public static Boolean enviar() {
        try {
            Scope scope = Toothpick.openScope(App.instance);
            ClienteDao clienteDao = scope.getInstance(ClienteDao.class);

            List<ClienteModel> clientePendentes = clienteDao.findBySituacaoReplicacaoAndErrorMessageIsNull(ClienteSituacaoReplicacao.PENDENTE);

            if (clientePendentes.isEmpty()) {
                return true;
            } else {
                Timber.d("Clientes pendentes: " + clientePendentes.size());
                ClienteApiUpdater clienteApiUpdater = scope.getInstance(ClienteApiUpdater.class);

                for (ClienteModel clientePendente : clientePendentes) {
                    Timber.d("Enviando o cliente: " + clientePendente.getNome());
                    if (!clienteApiUpdater.update(clientePendente)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
        return true;
    }

    public static Boolean pendentes() {
        try {
            Scope scope = Toothpick.openScope(App.instance);
            ClienteDao clienteDao = scope.getInstance(ClienteDao.class);
            List<ClienteModel> clientes = clienteDao.findBySituacaoReplicacaoAndErrorMessageIsNull(ClienteSituacaoReplicacao.PENDENTE);

            if (!clientes.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }
}
