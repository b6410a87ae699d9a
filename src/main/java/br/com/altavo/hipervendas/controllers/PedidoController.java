/*
 * Validates, stores and sends sales orders and their items. Item inserts and updates first pass
 * validateItem, which checks the net unit price against the product's minimum price and the
 * discount or markup percentage against the user's limits. Results reach callers through an
 * OnPedidoItemChange listener rather than return values. replicarPedido posts an order to the v2
 * API asynchronously, and its callback routes the outcome through updateSentPedido, which records
 * the server's order code or the error text, plus the new status, in the local database.
 */
package br.com.altavo.hipervendas.controllers;

import android.content.Context;
import android.os.Bundle;

import br.com.altavo.hipervendas.converters.PedidoConverter;
import br.com.altavo.hipervendas.dao.PedidoDao;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.ProdutoHelper;
import br.com.altavo.hipervendas.helpers.ReplicacaoHelper;
import br.com.altavo.hipervendas.interfaces.OnPedidoItemChange;
import br.com.altavo.hipervendas.interfaces.PedidoSendCallback;
import br.com.altavo.hipervendas.model.MultiplicadorModel;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.model.ProdutoGradeModel;
import br.com.altavo.hipervendas.model.ProdutoModel;
import br.com.altavo.hipervendas.model.apis.v2.PedidoResponseV2;
import br.com.altavo.hipervendas.retrofit.HiperV2Api;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.sql.SQLException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PedidoController {

    private final PedidoDao pedidoDao;
    private final HiperV2Api apiV2;
    /**
     * Both limits are percentages of the unit price, read once in the constructor, so later
     * changes to the preferences are not seen by an existing instance.
     */
    private final float percentualMaximoDesconto;
    private final float percentualMaximoAcrescimo;

    @Inject
    public PedidoController(PedidoDao pedidoDao,
                            HiperV2Api apiV2,
                            SharedPreferencesController sharedPreferencesController) {
        this.pedidoDao = pedidoDao;
        this.apiV2 = apiV2;

        percentualMaximoAcrescimo = sharedPreferencesController.getPercentualMaximoAcrescimo();
        percentualMaximoDesconto = sharedPreferencesController.getPercentualMaximoDesconto();
    }

    /**
     * A non-null response counts as success: it logs a "pedido_send" analytics event with result
     * "ok" and copies the server's order code when present. A null response logs result "error"
     * and stores the error text. Either way the given status is saved. Returns the order's code
     * after the update, or the local id as text if the database query or update throws.
     */
    public String updateSentPedido(final Context mContext,
                                 int idPedido,
                                 int status,
                                 PedidoResponseV2 pedidoResponse,
                                 String erro) {
        try {
            PedidoModel pedido = pedidoDao.queryForId(idPedido);
            if (pedidoResponse != null) {
                Bundle params = new Bundle();
                params.putString("result", "ok");
                FirebaseAnalytics.getInstance(mContext).logEvent("pedido_send", params);

                // Any exception while reading the response code is only logged, so the status
                // update below still happens.
                try {
                    String codigoOperacaoPedido = pedidoResponse.getCodigoPedidoVenda();

                    if (codigoOperacaoPedido != null)
                        pedido.setCodigo_pedido_venda(codigoOperacaoPedido);
                    else {
                        Timber.e("v2 codigoPedido null " + pedidoResponse);
                    }
                } catch (Exception e) {
                    Timber.d(e);
                }
            } else {
                Bundle params = new Bundle();
                params.putString("result", "error");
                FirebaseAnalytics.getInstance(mContext).logEvent("pedido_send", params);

                pedido.setErro_envio(erro);
            }

            pedido.setStatus(status);
            DatabaseHelper.getInstace(mContext).getPedidoDao().update(pedido);
            return pedido.getCodigo_pedido_venda();
        } catch (SQLException e) {
            Timber.d(e);
        }
        return String.valueOf(idPedido);
    }

    /**
     * Builds a new item from the arguments and creates it in the database, tied to the given
     * order. Validation runs first, so a price error is reported even when the grade is also
     * missing, and nothing is written unless both checks pass. Each outcome goes to the listener,
     * if one is given: onChange after the insert, or onError with the validation message, the
     * variation message or the SQL error text.
     */
    public void insertItem(Context mContext, PedidoModel pedido, ProdutoModel produto, ProdutoGradeModel grade, MultiplicadorModel multiplicador, double quantidade, double valor, double valorDesconto, String observacao, OnPedidoItemChange listener) {

        //Validando o item
        String validado = validateItem(valorDesconto, valor, produto.getPreco_minimo_venda());
        // validateItem returns the literal "OK" on success and a user-facing message otherwise, so
        // any other string falls into the default branch as an error.
        switch (validado) {
            case "OK":
                try {
                    PedidoItemModel pedidoItemModel = new PedidoItemModel();
                    pedidoItemModel.setNome(produto.getNome());
                    pedidoItemModel.setProduto(produto);
                    pedidoItemModel.setObservacao(observacao);
                    pedidoItemModel.setValor_unitario(valor);
                    pedidoItemModel.setValor_desconto_unitario(valorDesconto);
                    pedidoItemModel.setQuantidade(quantidade);
                    // A multiplier is stored only when it is not the product's default unit; a
                    // null or default multiplier leaves the item without one.
                    if (multiplicador != null && !multiplicador.getDefaultUnit()) {
                        pedidoItemModel.setMultiplicador(multiplicador);
                    }

                    // For a product with multiple options the item needs a selected grade; without
                    // one the method returns before creating anything.
                    if (ProdutoHelper.isMultiplasOpcoes(produto)) {
                        //Caso seja multiplas opções é necessário pelo menos um grade já selecionado
                        if (grade == null) {
                            if (listener != null)
                                listener.onError("Verifique a variação do produto");
                            return;
                        }
                        pedidoItemModel.setGrade(grade);
                    }
                    pedidoItemModel.setPedido(pedido);
                    DatabaseHelper.getInstace(mContext).getPedidoItemDao().create(pedidoItemModel);
                    if (listener != null)
                        listener.onChange();
                } catch (SQLException e) {
                    Timber.d(e);
                    if (listener != null)
                        listener.onError(e.getMessage());
                }
                break;
            default:
                if (listener != null)
                    listener.onError(validado);
                break;
        }
    }

    public void updateItem(Context mContext, PedidoItemModel pedidoItemModel, OnPedidoItemChange listener) {
        // Revalidates with the item's current unit price, discount and product minimum price, so
        // edits must already be applied to the model. An invalid item is not updated, and the
        // listener gets the message.
        String validado = validateItem(pedidoItemModel.getValor_desconto_unitario(), pedidoItemModel.getValor_unitario(), pedidoItemModel.getProduto().getPreco_minimo_venda());
        switch (validado) {
            case "OK":
                try {
                    DatabaseHelper.getInstace(mContext).getPedidoItemDao().update(pedidoItemModel);
                    if (listener != null)
                        listener.onChange();
                } catch (SQLException e) {
                    Timber.d(e);
                    if (listener != null)
                        listener.onError(e.getMessage());
                }
                break;
            default:
                if (listener != null)
                    listener.onError(validado);
                break;
        }
    }

    /**
     * Returns "OK" or the first failing rule's message. The discount is per unit and may be
     * negative, which means a markup. Example with valor 50: desconto 5 gives a net 45, which
     * fails if the minimum price is 48, and a percentage of 10, which fails if the discount limit
     * is below 10. desconto -5 gives -10, so the markup check compares 10 with the markup limit. A
     * null minimum price skips the first check.
     */
    private String validateItem(double desconto, double valor, Double precoMinimo) {
        //Validar se o desconto não torna o valor final menor que o minimo
        //Validar se o desconto não é maior que o máximo permitido
        double valorTotal = valor - desconto;
        if (precoMinimo != null && valorTotal < precoMinimo) {
            return "Valor item não pode ser menor que o preço mínimo de venda";
        }

        // valor - valorTotal equals desconto, so perc is the discount as a percentage of the unit
        // price, negative for a markup.
        double perc =  (((valor - valorTotal) * 100) / valor );
        if(perc > percentualMaximoDesconto)
            return "Desconto informado ultrapassa o valor máximo do usuário";

        if( (-perc) >  percentualMaximoAcrescimo)
            return "Acréscimo informado ultrapassa o valor máximo do usuário";


        return "OK";
    }

    /**
     * A database error is only logged here; the listener gets no onError in that case.
     */
    public void deleteItem(Context mContext, PedidoItemModel pedidoItemModel, OnPedidoItemChange listener) {
        try {
            DatabaseHelper.getInstace(mContext).getPedidoItemDao().delete(pedidoItemModel);
            if (listener != null)
                listener.onChange();
        } catch (SQLException e) {
            Timber.d(e);
        }
    }


    /**
     * Converts the order to the v2 format and posts it without blocking, so the method returns
     * before the outcome is known. The callback, if given, receives (true, true, code) when the
     * server accepts, (true, false, null) when it replies with an error status, and (false, false,
     * null) when the request fails without a response.
     */
    public void replicarPedido(final Context mCtx, final PedidoModel pedido, final PedidoSendCallback callback){

        Call<PedidoResponseV2> call = apiV2.addPedido(PedidoConverter.toPedidoV2(pedido));

        call.enqueue(new Callback<PedidoResponseV2>() {
            @Override
            public void onResponse(Call<PedidoResponseV2> call, Response<PedidoResponseV2> response) {
                if (response.isSuccessful()) {
                    Timber.d("Pedido save: " + pedido.getId());
                    // Success stores STATUS_ENVIADO and the server's code, and that code is what
                    // the callback receives.
                    String codigoPedido = updateSentPedido(mCtx, pedido.getId(), PedidoModel.STATUS_ENVIADO, response.body(), null);
                    if(callback != null)
                        callback.onPedidoSend(true, true, codigoPedido );
                } else {
                    // The error body is read here and its message saved with STATUS_ERRO_ENVIO, so
                    // the order stays local with the reason attached.
                    String erro = returnToErrorString(response.errorBody());
                    Timber.d("Não foi possível save o pedido: " + pedido.getId() + " - " + erro);
                    updateSentPedido(mCtx, pedido.getId(), PedidoModel.STATUS_ERRO_ENVIO, null, erro);
                    if(callback != null)
                        callback.onPedidoSend(true, false, null);
                }
            }


            @Override
            public void onFailure(Call<PedidoResponseV2> call, Throwable t) {
                Timber.d("Não foi possível save o pedido: " + pedido.getId() + " - " + t.getMessage() + " - " + t.getCause());
                // A failed request leaves the order's status unchanged and only starts the
                // replication job through ReplicacaoHelper.
                ReplicacaoHelper.startReplicacaoJob(mCtx);
                if(callback != null)
                    callback.onPedidoSend(false, false, null );

            }
        });
    }


    /**
     * Expects a JSON body like {"erros":[{"mensagem":"..."}]} and returns the first message. If
     * the text is not in that form, the raw body text is returned; if reading the body fails, null
     * is returned. An OkHttp body can be read only once, so callers must not read it before this.
     */
    public String returnToErrorString(ResponseBody errorBody) {
        String message = null;
        try {
            message = errorBody.string();
            JSONObject jObjError = new JSONObject(message);

            message = jObjError.getJSONArray("erros").getJSONObject(0).getString("mensagem");

        } catch (IOException e) {
            Timber.d(e);

        } catch (JSONException ex) {
            Timber.d(ex);
        }

        return message;
    }
}
