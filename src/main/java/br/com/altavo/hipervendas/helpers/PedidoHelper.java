/*
 * Static helpers for orders (pedidos) on an Android sales screen. They build a sort dialog that
 * reports the chosen column and direction through an OnSort callback, and set which menu actions
 * show for each order status. They map a status to an icon and a label, and build the number shown
 * to the user. duplicatePedido loads an order through DatabaseHelper, copies it with its items and
 * payment methods into new unsaved models, then inserts the copies with the new order first.
 */
package br.com.altavo.hipervendas.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.interfaces.OnSort;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel;
import br.com.altavo.hipervendas.model.PedidoModel;

import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PedidoHelper {

  private static final String LINE_SEPARATOR = "------------------------------------------------\n";

  /**
   * Shows a full-width, untitled dialog of five radio buttons. Each click sends a Sort(column,
   * asc) to onSort and closes the dialog. For example "Maior valor" sends ("valor", false), so the
   * largest totals come first, and "Cliente A" sends ("nome", true). onSort.getLastSort() must not
   * return null, since its column is read to pre-check the current choice.
   */
  public static void sortDialog(final Context context, final OnSort onSort) {
    // Declared final so the anonymous listener below can dismiss it once a choice has been sent.
    final Dialog dialog = new Dialog(context);
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        switch (v.getId()) {
          case R.id.radioButtonId:
            onSort.onSort(new Sort("id", false));
            break;
          case R.id.radioButtonClienteNomeA:
            onSort.onSort(new Sort("nome", true));
            break;
          case R.id.radioButtonClienteNomeZ:
            onSort.onSort(new Sort("nome", false));
            break;
          case R.id.radioButtonMaiorValor:
            onSort.onSort(new Sort("valor", false));
            break;
          case R.id.radioButtonMenorValor:
            onSort.onSort(new Sort("valor", true));
            break;
        }

        // Dismissal follows every click, including one whose id has no case, so the dialog never
        // stays open after a tap.
        dialog.dismiss();
      }
    };

    // Must run before setContentView, since Android only accepts window features before the
    // content is set.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_pedido_sort_search);
    dialog.setTitle(R.string.dialog_title_busca);

    RadioButton radioButtonId = dialog.findViewById(R.id.radioButtonId);
    RadioButton radioButtonClienteNomeA = dialog.findViewById(R.id.radioButtonClienteNomeA);
    RadioButton radioButtonClienteNomeZ = dialog.findViewById(R.id.radioButtonClienteNomeZ);
    RadioButton radioButtonMaiorValor = dialog.findViewById(R.id.radioButtonMaiorValor);
    RadioButton radioButtonMenorValor = dialog.findViewById(R.id.radioButtonMenorValor);

    // One shared listener serves all five buttons and tells them apart by view id in its switch.
    radioButtonId.setOnClickListener(onClickListener);
    radioButtonClienteNomeA.setOnClickListener(onClickListener);
    radioButtonClienteNomeZ.setOnClickListener(onClickListener);
    radioButtonMaiorValor.setOnClickListener(onClickListener);
    radioButtonMenorValor.setOnClickListener(onClickListener);

    // Marks the button that matches the last sort so the dialog opens showing the current order. A
    // column other than id, nome or valor leaves every button unchecked. For "valor", asc true
    // means smallest first ("Menor"); false means largest first ("Maior").
    switch (onSort.getLastSort().getColumn()) {
      case "id":
        radioButtonId.setChecked(true);
        break;
      case "nome":
        if (onSort.getLastSort().isAsc()) {
          radioButtonClienteNomeA.setChecked(true);
        } else {
          radioButtonClienteNomeZ.setChecked(true);
        }
        break;
      case "valor":
        if (onSort.getLastSort().isAsc()) {
          radioButtonMenorValor.setChecked(true);
        } else {
          radioButtonMaiorValor.setChecked(true);
        }
        break;
    }

    // Copies the window's current attributes so only the width changes, to MATCH_PARENT. They are
    // applied after show() on the live window.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(dialog.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;

    dialog.show();
    dialog.getWindow().setAttributes(lp);
  }

  /**
   * Sets visibility of five actions from the status. An estimate (orçamento) shows all five.
   * Awaiting send and sent show only duplicate and share. Cancelled shows only duplicate. Send
   * error shows edit and cancel. Any other status leaves the menu as it is. Each of the five ids
   * must exist in the menu, or findItem returns null.
   */
  public static void configMenu(Menu menu, int status) {
    switch (status) {
      case PedidoModel.STATUS_ORCAMENTO:
        menu.findItem(R.id.action_enviar).setVisible(true);
        menu.findItem(R.id.action_edit).setVisible(true);
        menu.findItem(R.id.action_duplicar).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_cancelar).setVisible(true);
        break;
      case PedidoModel.STATUS_AGUARDANDO_ENVIO:
        menu.findItem(R.id.action_enviar).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_duplicar).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_cancelar).setVisible(false);
        break;
      case PedidoModel.STATUS_ENVIADO:
        menu.findItem(R.id.action_enviar).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_duplicar).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_cancelar).setVisible(false);
        break;
      case PedidoModel.STATUS_CANCELADO:
        menu.findItem(R.id.action_enviar).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_duplicar).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.action_cancelar).setVisible(false);
        break;
      case PedidoModel.STATUS_ERRO_ENVIO:
        menu.findItem(R.id.action_enviar).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(true);
        menu.findItem(R.id.action_duplicar).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.action_cancelar).setVisible(true);
        break;
    }
  }

  /**
   * STATUS_ORCAMENTO and any status not listed fall to the default estimate icon.
   */
  public static int getIcon(final PedidoModel pedidoModel) {
    switch (pedidoModel.getStatus()) {
      case PedidoModel.STATUS_ERRO_ENVIO:
        return R.drawable.ic_pedido_status_error_red_24dp;
      case PedidoModel.STATUS_CANCELADO:
        return R.drawable.ic_pedido_status_do_not_disturb_on_dark_24dp;
      case PedidoModel.STATUS_ENVIADO:
        return R.drawable.ic_pedido_status_sent_green_24dp;
      case PedidoModel.STATUS_AGUARDANDO_ENVIO:
        return R.drawable.ic_pedido_status_schedule_blue_24dp;
      default:
        return R.drawable.ic_orcamento_24dp;
    }
  }

  /**
   * Status labels shown to the user. The default covers the estimate status and any unlisted
   * value.
   */
  public static String getStatusString(final PedidoModel pedidoModel) {
    switch (pedidoModel.getStatus()) {
      case PedidoModel.STATUS_ERRO_ENVIO:
        return "Erro no envio";
      case PedidoModel.STATUS_CANCELADO:
        return "Cancelado";
      case PedidoModel.STATUS_ENVIADO:
        return "Enviado";
      case PedidoModel.STATUS_AGUARDANDO_ENVIO:
        return "Enviando";
      default:
        return "Em orçamento";
    }
  }

  /**
   * A sent order shows the code returned as codigo_pedido_venda. Any other status shows the local
   * id with a "#HV" prefix, so id 42 gives "#HV42".
   */
  public static String getNumero(PedidoModel pedido) {
    return pedido.getStatus() == PedidoModel.STATUS_ENVIADO ? pedido.getCodigo_pedido_venda() : "#HV" + pedido.getId();
  }

  /**
   * From Android N on, fromHtml needs an explicit mode. FROM_HTML_MODE_LEGACY keeps the same
   * parsing as the one-argument form used on older versions.
   */
  private static Spanned fromHtml(String html) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    } else {
      return Html.fromHtml(html);
    }
  }

  /**
   * Creates and saves a new order that copies the client, branch, discount, notes, seller, price
   * table, freight and dates of order id, along with copies of its items and payment methods. Id,
   * status and codigo_pedido_venda are not set, so the copy does not carry the original's number
   * or state. The id must refer to a stored order, because the loaded model is read without a null
   * check.
   */
  public static PedidoModel duplicatePedido(Context context, int id) throws SQLException {
    PedidoModel pedidoModel = DatabaseHelper.getInstace(context).getPedidoDao().queryForId(id);

    PedidoModel pedidoModel1 = new PedidoModel();

    pedidoModel1.setCliente(pedidoModel.getCliente());
    pedidoModel1.setFilial(pedidoModel.getFilial());
    pedidoModel1.setDesconto(pedidoModel.getDesconto());
    pedidoModel1.setObservacoes(pedidoModel.getObservacoes());
    pedidoModel1.setVendedor(pedidoModel.getVendedor());
    pedidoModel1.setTabela(pedidoModel.getTabela());
    pedidoModel1.setTransportadora(pedidoModel.getTransportadora());
    pedidoModel1.setTipoFrete(pedidoModel.getTipoFrete());
    pedidoModel1.setTransportadora(pedidoModel.getTransportadora());
    pedidoModel1.setValorFrete(pedidoModel.getValorFrete());
    pedidoModel1.setDataPrevisaoEntregaInicial(pedidoModel.getDataPrevisaoEntregaInicial());
    pedidoModel1.setDataPrevisaoEntregaFinal(pedidoModel.getDataPrevisaoEntregaFinal());
    pedidoModel1.setDataValidade(pedidoModel.getDataValidade());

    // Each copied item is linked to the new order in memory. A null collection on the source
    // yields an empty list.
    List<PedidoItemModel> itens = new ArrayList<>();
    ForeignCollection<PedidoItemModel> pedidoItemModels = pedidoModel.getItens();
    if (pedidoItemModels != null) {
      for (PedidoItemModel pedidoItemModel : pedidoItemModels) {
        PedidoItemModel pedidoItemModel1 = duplicatePedidoItem(pedidoItemModel);
        pedidoItemModel1.setPedido(pedidoModel1);
        itens.add(pedidoItemModel1);
      }
    }

    // Payment methods are copied the same way: new objects with the same finalizer, installments
    // and value, each linked to the copy.
    ForeignCollection<PedidoMeioPagamentoModel> pedidoMeioPagamentoModels = pedidoModel.getMeios_pagamento();
    List<PedidoMeioPagamentoModel> pedidoMeioPagamentoModelList = new ArrayList<>();
    if (pedidoMeioPagamentoModels != null) {
      for (PedidoMeioPagamentoModel pedidoMeioPagamentoModel : pedidoMeioPagamentoModels) {
        PedidoMeioPagamentoModel pedidoMeioPagamentoModel1 = duplicateMeioPagamento(
            pedidoMeioPagamentoModel);
        pedidoMeioPagamentoModel1.setPedido(pedidoModel1);
        pedidoMeioPagamentoModelList.add(pedidoMeioPagamentoModel1);
      }
    }

    // The order is inserted before its children, so its id exists when items and payments holding
    // it as a foreign reference are stored. The three inserts are separate calls, so a failure
    // after the first leaves a saved order missing some children.
    DatabaseHelper.getInstace(context).getPedidoDao().create(pedidoModel1);
    DatabaseHelper.getInstace(context).getPedidoMeioPagamentoDao().create(pedidoMeioPagamentoModelList);
    DatabaseHelper.getInstace(context).getPedidoItemDao().create(itens);

    return pedidoModel1;
  }

  /**
   * Only finalizer, installment count and value are copied. The id and the owning order are left
   * for the caller to set.
   */
  private static PedidoMeioPagamentoModel duplicateMeioPagamento(PedidoMeioPagamentoModel pedidoMeioPagamentoModel) {
    PedidoMeioPagamentoModel pedidoMeioPagamentoModel1 = new PedidoMeioPagamentoModel();
    pedidoMeioPagamentoModel1.setFinalizador(pedidoMeioPagamentoModel.getFinalizador());
    pedidoMeioPagamentoModel1.setNumero_parcelas(pedidoMeioPagamentoModel.getNumero_parcelas());
    pedidoMeioPagamentoModel1.setValor(pedidoMeioPagamentoModel.getValor());

    return pedidoMeioPagamentoModel1;
  }

  /**
   * Copies the product, grade, name, quantity, multiplier, unit price, unit discount and note. The
   * caller links the result to its new order.
   */
  private static PedidoItemModel duplicatePedidoItem(PedidoItemModel pedidoItemModel) {
    PedidoItemModel pedidoItemModel1 = new PedidoItemModel();

    pedidoItemModel1.setProduto(pedidoItemModel.getProduto());
    pedidoItemModel1.setGrade(pedidoItemModel.getGrade());
    pedidoItemModel1.setNome(pedidoItemModel.getNome());
    pedidoItemModel1.setQuantidade(pedidoItemModel.getQuantidade());
    pedidoItemModel1.setMultiplicador(pedidoItemModel.getMultiplicador());
    pedidoItemModel1.setValor_unitario(pedidoItemModel.getValor_unitario());
    pedidoItemModel1.setValor_desconto_unitario(pedidoItemModel.getValor_desconto_unitario());
    pedidoItemModel1.setObservacao(pedidoItemModel.getObservacao());

    return pedidoItemModel1;
  }
}
