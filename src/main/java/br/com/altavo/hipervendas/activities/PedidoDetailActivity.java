/*
 * Shows one saved order, chosen by the id passed in the intent, and offers actions on it according
 * to its status. onCreate reads the id and the added/edited flags. onResume reloads the order from
 * the database each time the screen returns and renders it with initView. For an order waiting to
 * be sent, onResume also starts replication through PedidoController, then reloads and renders
 * again on success. initView spreads an order-level discount across the items before it shows the
 * totals. Menu and button actions write a new status to the database and restart the activity
 * through myRecreate, so the new state is rendered from a fresh load.
 */
package br.com.altavo.hipervendas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.PedidoDetailItemAdapter;
import br.com.altavo.hipervendas.controllers.PedidoController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.FreteFormatter;
import br.com.altavo.hipervendas.helpers.MeiosPagamentoHelper;
import br.com.altavo.hipervendas.helpers.PedidoHelper;
import br.com.altavo.hipervendas.interfaces.PedidoSendCallback;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.model.FilialModel;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.mvvm.pedidoshareselector.ShareSelectorView;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

import toothpick.Scope;
import toothpick.Toothpick;

public class PedidoDetailActivity extends AppCompatActivity {

    public final static String PARAM_PEDIDO_ID = "param_pedido_id";
    public final static String PARAM_ADDED = "param_added";
    public final static String PARAM_EDITED = "param_edited";
    private PedidoController pedidoController;

    /**
     * Zero means no order id was given; onCreate then closes the screen.
     */
    private int mPedidoID = 0;
    /**
     * Reloaded on every onResume and after a successful replication; initView and the menu both
     * read it.
     */
    private PedidoModel mPedido;

    private Button mButtonFastAction;
    private TextView mTextViewCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedido_detail);

        View rootView = findViewById(R.id.content);
        Scope globalScope = Toothpick.openScope(this.getApplication());
        pedidoController = globalScope.getInstance(PedidoController.class);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //get param pedido ID and flags
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPedidoID = bundle.getInt(PARAM_PEDIDO_ID, 0);
            // If both flags are set, the added message wins over the edited one.
            if (bundle.getBoolean(PARAM_ADDED, false)) {
                Snackbar.make(rootView, "Pedido adicionado com sucesso", Snackbar.LENGTH_LONG).show();
            } else if (bundle.getBoolean(PARAM_EDITED, false)) {
                Snackbar.make(rootView, "Pedido editado com sucesso", Snackbar.LENGTH_LONG).show();
            }
        }
        if (mPedidoID == 0) finish();
    }

    //Action bar up/back button event action
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Read again on each resume, so changes made on the edit screen or by replication are
            // shown.
            mPedido = DatabaseHelper.getInstace(this).getPedidoDao().queryForId(mPedidoID);
            if (mPedido.getStatus() == PedidoModel.STATUS_AGUARDANDO_ENVIO) {
                // Replication starts while the order is shown as loaded. On success the order is
                // read again, so the stored result is rendered.
                pedidoController.replicarPedido(this, mPedido, new PedidoSendCallback() {
                    @Override
                    public void onPedidoSend(boolean sucesso, boolean pedidoProcessadoNaApi, String codigoRemoto) {
                        if (sucesso) {
                            try {
                                mPedido = DatabaseHelper.getInstace(PedidoDetailActivity.this).getPedidoDao().queryForId(mPedidoID);
                                initView();
                            } catch (SQLException ex) {
                                Timber.d(ex);
                            }
                        }
                    }
                });
            }
        } catch (SQLException e) {
            // Without the order there is nothing to render, so the screen closes.
            Timber.d(e);
            finish();
            return;
        }
        // Renders the order as loaded, before any replication callback arrives.
        initView();
    }

    //Initilaize Views
    private void initView() {
        //Display Filial details
        FilialModel filialTemp = mPedido.getFilial();
        if (filialTemp != null) {
            TextView textViewNomeFilial = findViewById(R.id.textViewNomeFilial);

            // The two names are shown on separate lines only when they differ.
            textViewNomeFilial.setText(filialTemp.getRazao_social().equals(filialTemp.getNome_fantasia()) ?
                    filialTemp.getRazao_social() :
                    filialTemp.getRazao_social() + "\n" + filialTemp.getNome_fantasia());

            //Endereco
            TextView textViewEnderecoFilial = findViewById(R.id.textViewEnderecoFilial);
            // Each part is added only when present, with its own separator. For example,
            // logradouro "Rua A", número "10", no complemento and a CEP give "Rua A - 10 "
            // followed by the formatted CEP.
            String endereco = filialTemp.getLogradouro() != null ? filialTemp.getLogradouro() + " - " : "";
            endereco += filialTemp.getEndereco_numero() != null ? filialTemp.getEndereco_numero() + " " : "";
            endereco += filialTemp.getComplemento() != null ? filialTemp.getComplemento() + ", " : "";
            endereco += filialTemp.getCep() != null ? BaseHelper.formatCEP(filialTemp.getCep()) : "";

            textViewEnderecoFilial.setText(endereco);
        }
        //Set Pedido numero
        TextView textViewNumeroPedido = findViewById(R.id.textViewNumeroPedido);
        textViewNumeroPedido.setText(PedidoHelper.getNumero(mPedido));
        //count and display total desconto

        TextView textViewTotalDesconto = findViewById(R.id.textViewTotalDesconto);
        // The order-level discount in R$. When it is zero, any discounts are the ones stored per
        // item.
        double total_desconto = mPedido.getDesconto();

        // recalculate amount for each item
        if (total_desconto > 0 && mPedido.getItens() != null) {

            // Sum of the items' full values, used as the base for the discount ratio.
            double totalItems = 0;
            for (PedidoItemModel item : mPedido.getItens()) {
                totalItems += item.getValorCheioItem();
            }

            // spread the total discount proportionally across the items,
            // the last item takes the remainder
            double percentage = total_desconto / totalItems;
            double restante = total_desconto;

            int count = 0;
            // Item count, used to recognise the last item in the loop below.
            int qtd_items = mPedido.getItens().size();
            for (PedidoItemModel item : mPedido.getItens()) {
                // Each share is rounded to cents, and the last item takes what is left, so the
                // shares add up to exactly the total. For example, a 10.00 discount over three
                // items of 33.33 gives the ratio 10/99.99. The first two shares are 3.33 each, and
                // the last item gets 3.34.
                double valorDescontoBrutoItem = Math.round(item.getValorCheioItem() * percentage * 100) / 100d;
                count++;

                // The last item receives the remainder instead of its own rounded share.
                if (count == qtd_items) {
                    item.setValor_desconto_unitario(restante);
                } else {
                    item.setValor_desconto_unitario(valorDescontoBrutoItem);
                    restante -= valorDescontoBrutoItem;
                }
            }
        }

        // without an order discount, sum the items' unit discounts

        if (total_desconto == 0) {
            // Each positive unit discount counts once per unit; for example, 1.50 off on 4 units
            // adds 6.00.
            for (PedidoItemModel item : mPedido.getItens()) {
                if (item.getValor_desconto_unitario() > 0) {
                    total_desconto += item.getValor_desconto_unitario() * item.getQuantidade();
                }
            }
        }

        // A negative total is shown as zero.
        textViewTotalDesconto.setText(BaseHelper.realFormat.format(total_desconto < 0 ? 0 : total_desconto));

        //Display status
        TextView textViewStatusEnvio = findViewById(R.id.textViewStatusEnvio);
        textViewStatusEnvio.setText(PedidoHelper.getStatusString(mPedido));
        ImageView imageViewStatus = findViewById(R.id.imageViewStatus);
        imageViewStatus.setImageResource(PedidoHelper.getIcon(mPedido));

        //Check if is possible to send pedido
        mButtonFastAction = findViewById(R.id.buttonFastAction);
        // Sets the quick action for each status; statuses not listed here leave the button as the
        // layout defines it.
        switch (mPedido.getStatus()) {
            case PedidoModel.STATUS_ORCAMENTO:
                // A budget can be turned into an order to send.
                mButtonFastAction.setText("Enviar pedido");
                mButtonFastAction.setVisibility(View.VISIBLE);
                mButtonFastAction.setOnClickListener(v -> actionEnviar());
                break;
            case PedidoModel.STATUS_AGUARDANDO_ENVIO:
                mButtonFastAction.setText("Enviar agora");
                mButtonFastAction.setVisibility(View.VISIBLE);
                // The click only hides the button; sending itself is started in onResume.
                mButtonFastAction.setOnClickListener(v -> {
                    mButtonFastAction.setVisibility(View.GONE);
                });
                break;
            case PedidoModel.STATUS_ENVIADO:
                mButtonFastAction.setVisibility(View.GONE);
                break;
            case PedidoModel.STATUS_CANCELADO:
                mButtonFastAction.setVisibility(View.GONE);
                break;
            case PedidoModel.STATUS_ERRO_ENVIO:
                // A failed send is corrected by editing the order.
                mButtonFastAction.setText("Editar");
                mButtonFastAction.setVisibility(View.VISIBLE);
                mButtonFastAction.setOnClickListener(v -> actionEdit());
                break;
        }

        View linearLayoutErro = findViewById(R.id.linearLayoutErro);
        TextView textViewMotivoErro = findViewById(R.id.textViewMotivoErro);

        // The error panel appears only for a failed send that has a non-empty message.
        if (mPedido.getStatus() == PedidoModel.STATUS_ERRO_ENVIO &&
                mPedido.getErro_envio() != null &&
                !mPedido.getErro_envio().isEmpty()) {
            linearLayoutErro.setVisibility(View.VISIBLE);
            textViewMotivoErro.setText(mPedido.getErro_envio());
        }

        //Display vendedor
        TextView textViewVendedor = findViewById(R.id.textViewVendedor);
        if (mPedido.getVendedor() != null) {
            // Label and value are built as HTML, so only the label is bold and grey.
            textViewVendedor.setText(Html.fromHtml("<b><font color='#9b9b9b'>Vendedor: </font></b>" + mPedido.getVendedor().getNome()));
        }
        //Display cliente
        mTextViewCliente = findViewById(R.id.textViewCliente);
        ClienteModel cliente = mPedido.getCliente();
        // A missing customer shows a placeholder text.
        mTextViewCliente.setText(Html.fromHtml("<b><font color='#9b9b9b'>Cliente: </font></b>" + (cliente != null ? cliente.getNome() : "(não informado)")));

        //Display data
        TextView textViewData = findViewById(R.id.textViewData);
        textViewData.setText(Html.fromHtml("<b><font color='#9b9b9b'>Data: </font></b>" + BaseHelper.formatDateTimeYear.format(mPedido.getData_hora_geracao())));

        //Display meio de pagamento
        TextView textViewMeioPagamento = findViewById(R.id.textViewMeioPagamento);
        if (mPedido.getMeios_pagamento() != null) {
            // The helper receives the order together with a copy of its payment list.
            textViewMeioPagamento.setText(
                    Html.fromHtml(
                            "<b><font color='#9b9b9b'>Meio de pagamento: </font></b>" +
                            MeiosPagamentoHelper.INSTANCE.meiosPagamentoArrayToString(
                                    mPedido,
                                    new ArrayList<>(mPedido.getMeios_pagamento())
                            )
                    )
            );
            textViewMeioPagamento.setVisibility(View.VISIBLE);
        }

        //Display Validade
        TextView textViewValidade = findViewById(R.id.textViewValidade);
        Date validade = mPedido.getDataValidade();
        textViewValidade.setText(Html.fromHtml("<b><font color='#9b9b9b'>Validade: </font></b>" + (validade != null ? BaseHelper.formatDate.format(validade) : "(não informado)")));

        //Frete / Entrega
        FreteFormatter freteFormatter = new FreteFormatter();
        TextView textViewFrete = findViewById(R.id.textViewFrete);
        String freteString = freteFormatter.formatFrete(mPedido, getResources());
        // The freight and delivery lines keep the layout's default state when the formatter
        // returns an empty string.
        if (!freteString.isEmpty()) {
            textViewFrete.setText(Html.fromHtml("<b><font color='#9b9b9b'>Frete: </font></b>" + freteString));
            textViewFrete.setVisibility(View.VISIBLE);
        }
        TextView textViewEntrega = findViewById(R.id.textViewEntrega);
        String entregaString = freteFormatter.formatEntrega(mPedido);
        if (!entregaString.isEmpty()) {
            textViewEntrega.setText(Html.fromHtml("<b><font color='#9b9b9b'>Previsão de entrega: </font></b>" + entregaString));
            textViewEntrega.setVisibility(View.VISIBLE);
        }

        //Display Observacoes
        TextView textViewObservacoes = findViewById(R.id.textViewObservacoes);
        if (mPedido.getObservacoes() != null) {
            textViewObservacoes.setText(Html.fromHtml("<b><font color='#9b9b9b'>Observação: </font></b>" + mPedido.getObservacoes()));
            textViewObservacoes.setVisibility(View.VISIBLE);
        }

        //Display Itens
        TextView textViewItens = findViewById(R.id.textViewItens);
        // Without an item list the count reads "0 itens"; exactly one item uses the singular
        // "item".
        int itens = 0;
        String text = " itens";
        if (mPedido.getItens() != null) {
            itens = mPedido.getItens().size();
            text = mPedido.getItens().size() == 1 ? " item" : " itens";
            //lista de itens
            RecyclerView recyclerViewItens = findViewById(R.id.recyclerViewItens);
            recyclerViewItens.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewItens.setNestedScrollingEnabled(false);
            recyclerViewItens.setAdapter(new PedidoDetailItemAdapter(new ArrayList<>(mPedido.getItens()), this));
        }
        textViewItens.setText(itens + text);

        // The total is read through one of two model getters, depending on whether an order-level
        // discount exists, matching the two discount paths above.
        double total = mPedido.getDesconto() > 0 ?
                mPedido.getValorTotalItensComDescontoUnitarioEFrete() :
                mPedido.getValorTotalItemsJaComDescontoFrete();

        //value total
        TextView textViewTotal = findViewById(R.id.textViewTotal);
        textViewTotal.setText("R$" + BaseHelper.realFormat.format(total));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Create PedidoModel Menu
        getMenuInflater().inflate(R.menu.menu_pedido_detail, menu);
        // MenuBuilder lets the overflow menu show item icons, which it hides by default.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            //flag as required
            m.setOptionalIconsVisible(true);
        }

        //set menu items visibility
        PedidoHelper.configMenu(menu, mPedido.getStatus());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_enviar:
                actionEnviar();
                break;
            case R.id.action_edit:
                actionEdit();
                break;
            case R.id.action_cancelar:
                // The status change is saved and the screen restarted, so the menu and the button
                // reflect a cancelled order.
                mPedido.setStatus(PedidoModel.STATUS_CANCELADO);
                try {
                    DatabaseHelper.getInstace(PedidoDetailActivity.this).getPedidoDao().update(mPedido);
                    myRecreate();
                } catch (SQLException ex) {
                    Timber.d(ex);
                    Snackbar.make(mTextViewCliente, "Erro ao cancelar pedido", Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.action_share:
                ShareSelectorView shareSelectorView = new ShareSelectorView();

                Bundle bundle = new Bundle();
                // The sharing sheet receives the order under this key.
                bundle.putInt("extras_pedido_id", mPedidoID);

                shareSelectorView.setArguments(bundle);
                shareSelectorView.show(getSupportFragmentManager(), "ShareSelectorView");

                break;
            case R.id.action_duplicar:
                try {
                    // The copy is a new saved order; the edit screen opens on its id and this
                    // screen closes.
                    PedidoModel newPedido = PedidoHelper.duplicatePedido(this, mPedido.getId());

                    Intent intent = new Intent(this, PedidoAddEditActivity.class);
                    intent.putExtra("param_pedido_id", newPedido.getId());
                    startActivity(intent);
                    finish();
                } catch (SQLException error) {
                    Timber.e(error, "error duplicating");
                    Snackbar.make(mTextViewCliente, "Erro ao duplicar pedido", Snackbar.LENGTH_LONG).show();
                }

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void actionEnviar() {
        // This only marks the order as waiting. After the restart, onResume sees that status and
        // starts replication.
        mPedido.setStatus(PedidoModel.STATUS_AGUARDANDO_ENVIO);
        try {
            DatabaseHelper.getInstace(PedidoDetailActivity.this).getPedidoDao().update(mPedido);
            myRecreate();
        } catch (SQLException ex) {
            Timber.d(ex);
            Snackbar.make(mTextViewCliente, "Erro ao enviar pedido", Snackbar.LENGTH_LONG).show();
        }
    }

    private void actionEdit() {
        Intent intent = new Intent(PedidoDetailActivity.this, PedidoAddEditActivity.class);
        // This screen stays open, and onResume reloads the order when the user comes back.
        intent.putExtra("param_pedido_id", mPedidoID);
        startActivity(intent);
    }

    private void myRecreate() {
        // Finishes and restarts with the same intent, so the same order id is loaded fresh. The
        // zero transitions make the swap invisible.
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }
}
