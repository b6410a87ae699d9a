package br.com.altavo.hipervendas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.PedidoAddEditItemAdapter;
import br.com.altavo.hipervendas.adapters.PedidoMeiosPagamentoAdapter;
import br.com.altavo.hipervendas.adapters.ProdutosAdapter;
import br.com.altavo.hipervendas.controllers.ConfiguracoesController;
import br.com.altavo.hipervendas.controllers.PedidoController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.FreteFormatter;
import br.com.altavo.hipervendas.helpers.ImageController;
import br.com.altavo.hipervendas.helpers.Sort;
import br.com.altavo.hipervendas.helpers.UsuarioFinder;
import br.com.altavo.hipervendas.interfaces.OnPedidoItemChange;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.mvvm.datepicker.DatePickerFragment;
import br.com.altavo.hipervendas.mvvm.datepicker.DatePickerListener;
import br.com.altavo.hipervendas.mvvm.frete.FreteView;
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectType;
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import toothpick.Scope;
import toothpick.Toothpick;

/** Creates an order, or edits the one given by {@link #PARAM_PEDIDO_ID}. */
public class PedidoAddEditActivity extends AppCompatActivity implements DatePickerListener {

    public static final String PARAM_PEDIDO_ID = "param_pedido_id";

    private static final int REQUEST_CLIENTE = 1;
    private static final int REQUEST_LOJA = 2;
    private static final int REQUEST_TABELA = 3;
    // the item, discount, payment and freight screens write the order themselves; it is reloaded on return
    private static final int REQUEST_PEDIDO = 4;

    private PedidoModel mPedido;
    private boolean mAdded;

    private TextView mTextViewCliente;
    private TextView mTextViewLoja;
    private TextView mTextViewTabela;
    private TextView mTextViewDesconto;
    private TextView mTextViewFrete;
    private TextView mTextViewValidade;
    private TextView mTextViewTotal;
    private EditText mEditTextBusca;
    private EditText mEditTextObservacoes;
    private RecyclerView mRecyclerViewPagamentos;
    private ProdutosAdapter mProdutosAdapter;
    private PedidoAddEditItemAdapter mItensAdapter;

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_add_edit);

        Scope appScope = Toothpick.openScope(App.instance);
        int pedidoId = getIntent().getIntExtra(PARAM_PEDIDO_ID, 0);
        mAdded = pedidoId == 0;
        try {
            if (mAdded) {
                // saved at once, so that the other screens find it by its id
                mPedido = new PedidoModel();
                mPedido.setVendedor(appScope.getInstance(UsuarioFinder.class).find());
                ConfiguracoesModel config = ConfiguracoesController.loadConfig(this);
                mPedido.setFilial(config.getLojaPadrao() != null ? config.getLojaPadrao() : DatabaseHelper.getInstace(this).getFilialDao().queryForFirst());
                mPedido.setTabela(config.getTabelaPadrao());
                DatabaseHelper.getInstace(this).getPedidoDao().create(mPedido);
            } else {
                mPedido = DatabaseHelper.getInstace(this).getPedidoDao().queryForId(pedidoId);
            }
        } catch (SQLException e) {
            Timber.e(e, "erro ao abrir o pedido");
            finish();
            return;
        }
        setTitle(mAdded ? "Novo pedido" : "Editar pedido");

        mTextViewCliente = findViewById(R.id.textViewCliente);
        mTextViewCliente.setOnClickListener(v -> startActivityForResult(new Intent(this, PedidoClienteSelectActivity.class), REQUEST_CLIENTE));
        mTextViewLoja = findViewById(R.id.textViewLoja);
        mTextViewLoja.setOnClickListener(v -> selectItem(PedidoItemSelectType.FILIAL, REQUEST_LOJA));
        mTextViewTabela = findViewById(R.id.textViewTabela);
        mTextViewTabela.setOnClickListener(v -> selectItem(PedidoItemSelectType.TABELA, REQUEST_TABELA));

        mProdutosAdapter = new ProdutosAdapter(this, true, appScope.getInstance(ImageController.class), produto ->
                startActivityForResult(new Intent(this, PedidoItemAddActivity.class)
                        .putExtra(PedidoItemAddActivity.PARAM_PRODUTO_ID, produto.getId())
                        .putExtra(PedidoItemAddActivity.PARAM_PEDIDO_ID, mPedido.getId())
                        .putExtra(PedidoItemAddActivity.PARAM_TABELA_ID, getTabelaId()), REQUEST_PEDIDO));
        RecyclerView recyclerViewProdutos = findViewById(R.id.recyclerViewProdutos);
        recyclerViewProdutos.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewProdutos.setNestedScrollingEnabled(false);
        recyclerViewProdutos.setAdapter(mProdutosAdapter);

        mEditTextBusca = findViewById(R.id.editTextBusca);
        disposables.add(RxTextView.textChangeEvents(mEditTextBusca)
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> loadProdutos()));

        RecyclerView recyclerViewItens = findViewById(R.id.recyclerViewItens);
        recyclerViewItens.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewItens.setNestedScrollingEnabled(false);
        mItensAdapter = new PedidoAddEditItemAdapter(this, recyclerViewItens, new OnPedidoItemChange() {
            @Override
            public void onChange() {
                reload();
            }

            @Override
            public void onError(String error) {
            }
        }, appScope.getInstance(PedidoController.class));
        recyclerViewItens.setAdapter(mItensAdapter);

        mTextViewDesconto = findViewById(R.id.textViewDesconto);
        mTextViewDesconto.setOnClickListener(v -> startActivityForResult(new Intent(this, PedidoDescontoActivity.class)
                .putExtra(PedidoDescontoActivity.PARAM_PEDIDO_ID, mPedido.getId()), REQUEST_PEDIDO));

        findViewById(R.id.textViewPagamento).setOnClickListener(v -> startActivityForResult(new Intent(this, PedidoMeiosPagamentoActivity.class)
                .putExtra(PedidoMeiosPagamentoActivity.PARAM_PEDIDO_ID, mPedido.getId())
                .putExtra(PedidoMeiosPagamentoActivity.PARAM_PEDIDO_TOTAL, mPedido.getValorTotalItemsFrete()), REQUEST_PEDIDO));
        mRecyclerViewPagamentos = findViewById(R.id.recyclerViewPagamentos);
        mRecyclerViewPagamentos.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewPagamentos.setNestedScrollingEnabled(false);

        mTextViewFrete = findViewById(R.id.textViewFrete);
        mTextViewFrete.setOnClickListener(v -> startActivityForResult(new Intent(this, FreteView.class)
                .putExtra(FreteView.EXTRAS_PEDIDO_ID, mPedido.getId()), REQUEST_PEDIDO));

        mTextViewValidade = findViewById(R.id.textViewValidade);
        mTextViewValidade.setOnClickListener(v -> {
            DatePickerFragment datePicker = new DatePickerFragment();
            Bundle bundle = new Bundle();
            if (mPedido.getDataValidade() != null) {
                bundle.putLong(DatePickerFragment.EXTRAS_SUGGESTED_DATE_LONG, mPedido.getDataValidade().getTime());
            }
            datePicker.setArguments(bundle);
            datePicker.show(getSupportFragmentManager(), "datePicker");
        });

        mEditTextObservacoes = findViewById(R.id.editTextObservacoes);
        mEditTextObservacoes.setText(mPedido.getObservacoes());

        mTextViewTotal = findViewById(R.id.textViewTotal);

        findViewById(R.id.buttonConcluir).setOnClickListener(v -> {
            // an order that failed to send goes back to being a quote, to be sent again
            mPedido.setStatus(PedidoModel.STATUS_ORCAMENTO);
            save();
            startActivity(new Intent(this, PedidoDetailActivity.class)
                    .putExtra(PedidoDetailActivity.PARAM_PEDIDO_ID, mPedido.getId())
                    .putExtra(mAdded ? PedidoDetailActivity.PARAM_ADDED : PedidoDetailActivity.PARAM_EDITED, true));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    private void selectItem(PedidoItemSelectType type, int requestCode) {
        startActivityForResult(new Intent(this, PedidoItemSelectView.class)
                .putExtra(PedidoItemSelectView.EXTRAS_ITEM_TYPE_KEY, type), requestCode);
    }

    private Integer getTabelaId() {
        return mPedido.getTabela() != null ? mPedido.getTabela().getId_tabela_preco() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_CLIENTE:
                    mPedido.setCliente(DatabaseHelper.getInstace(this).getClienteDao().queryForId(UUID.fromString(data.getStringExtra("cliente_uuid"))));
                    String tabela = data.getStringExtra("id_tabela_preco_cliente");
                    if (!"null".equals(tabela)) {
                        mPedido.setTabela(DatabaseHelper.getInstace(this).getTabelaPrecoDao().queryForId(Integer.valueOf(tabela)));
                    }
                    break;
                case REQUEST_LOJA:
                    mPedido.setFilial(DatabaseHelper.getInstace(this).getFilialDao().queryForId((Integer) data.getSerializableExtra(PedidoItemSelectView.EXTRAS_RESULT)));
                    break;
                case REQUEST_TABELA:
                    mPedido.setTabela(DatabaseHelper.getInstace(this).getTabelaPrecoDao().queryForId((Integer) data.getSerializableExtra(PedidoItemSelectView.EXTRAS_RESULT)));
                    break;
                default:
                    return;
            }
            save();
        } catch (SQLException e) {
            Timber.d(e);
        }
    }

    @Override
    public void onDateSelected(Date date) {
        mPedido.setDataValidade(date);
        save();
        showPedido();
    }

    private void save() {
        String observacoes = mEditTextObservacoes.getText().toString();
        mPedido.setObservacoes(observacoes.isEmpty() ? null : observacoes);
        try {
            DatabaseHelper.getInstace(this).getPedidoDao().update(mPedido);
        } catch (SQLException e) {
            Timber.d(e);
        }
    }

    private void reload() {
        try {
            mPedido = DatabaseHelper.getInstace(this).getPedidoDao().queryForId(mPedido.getId());
        } catch (SQLException e) {
            Timber.d(e);
        }
        showPedido();
    }

    private void showPedido() {
        mTextViewCliente.setText(mPedido.getCliente() != null ? "Cliente: " + mPedido.getCliente().getNome() : "Selecionar cliente");
        mTextViewLoja.setText("Loja: " + (mPedido.getFilial() != null ? mPedido.getFilial().getApelido() : "não informada"));
        mTextViewTabela.setText("Tabela de preço: " + (mPedido.getTabela() != null ? mPedido.getTabela().getNome() : "preço de venda"));
        mTextViewDesconto.setText("Desconto do pedido: R$" + BaseHelper.realFormat.format(mPedido.getDesconto()));
        String frete = new FreteFormatter().formatAll(mPedido, getResources());
        mTextViewFrete.setText("Frete: " + (frete.isEmpty() ? "não informado" : frete));
        mTextViewValidade.setText("Validade: " + (mPedido.getDataValidade() != null ? BaseHelper.formatDate.format(mPedido.getDataValidade()) : "não informada"));

        mItensAdapter.setItems(new ArrayList<>(mPedido.getItens()));
        mItensAdapter.notifyDataSetChanged();
        mRecyclerViewPagamentos.setAdapter(new PedidoMeiosPagamentoAdapter(new ArrayList<>(mPedido.getMeios_pagamento()), this, mRecyclerViewPagamentos, this::reload));
        mTextViewTotal.setText("Total: R$" + BaseHelper.realFormat.format(mPedido.getValorTotalItemsFrete()));
        loadProdutos();
    }

    private void loadProdutos() {
        try {
            mProdutosAdapter.setmDataSet(DatabaseHelper.getInstace(this).getProdutoDao().queryForAllProdutosList(new Sort("nome", true),
                    mEditTextBusca.getText().toString(), new ArrayList<>(), mPedido, getTabelaId(),
                    mPedido.getFilial() != null ? mPedido.getFilial().getId_filial() : null));
        } catch (SQLException e) {
            Timber.d(e);
        }
    }
}
