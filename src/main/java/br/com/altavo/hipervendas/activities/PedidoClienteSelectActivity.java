/*
 * Lets the user pick a customer for an order and hands it back to the calling screen as result
 * extras. Text typed in the search field is debounced and fed to loadClientes. loadClientes
 * queries ClienteDao on an IO thread with the current sort and text, then switches the ViewFlipper
 * between its loading, initial, empty, ready and error children and installs a new adapter. The
 * adapter receives this activity as its listeners, so a sort change re-runs the same query and a
 * tap ends the screen through clienteClick. Opening the add-customer screen sets a flag, and
 * onResume then reloads the list once.
 */
package br.com.altavo.hipervendas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.ClientesAdapter;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.dao.ClienteDao;
import br.com.altavo.hipervendas.enums.ClientListState;
import br.com.altavo.hipervendas.helpers.Sort;
import br.com.altavo.hipervendas.interfaces.ClienteClick;
import br.com.altavo.hipervendas.interfaces.NeedReloadData;
import br.com.altavo.hipervendas.interfaces.OnSort;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import toothpick.Scope;
import toothpick.Toothpick;

public class PedidoClienteSelectActivity extends AppCompatActivity implements OnSort, NeedReloadData, ClienteClick {

    private View mMainLayout;
    private EditText mEditTextCliente;
    private RecyclerView mRecyclerViewCliente;
    private ClientesAdapter mClientesAdapter;
    private SharedPreferencesController preferences;
    /**
     * Sort used by every query until onSort replaces it; it starts on the "nome" column.
     */
    private Sort mLastSort = new Sort("nome", true);

    private View mLinearLayoutNoResult;
    private ViewFlipper viewFlipper;
    /**
     * Holds both the search subscription and each query subscription, so onDestroy can cancel them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ClienteDao clienteDao;
    long delay = 600;
    long last_text_edit = 0;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_selecionar_cliente);

        Scope globalScope = Toothpick.openScope(this.getApplication());
        preferences = globalScope.getInstance(SharedPreferencesController.class);
        clienteDao = globalScope.getInstance(ClienteDao.class);

        mEditTextCliente = findViewById(R.id.editTextCliente);
        mLinearLayoutNoResult = findViewById(R.id.linearLayoutNoResult);
        viewFlipper = findViewById(R.id.activityPedidoClientesFlipper);
        mRecyclerViewCliente = findViewById(R.id.recyclerViewClientes);

        LinearLayoutManager llManager = new LinearLayoutManager(getApplicationContext());

        mRecyclerViewCliente.setLayoutManager(llManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getApplicationContext(),
                llManager.getOrientation()
        );
        mRecyclerViewCliente.addItemDecoration(dividerItemDecoration);

        findViewById(R.id.imageViewClose).setOnClickListener(v -> finish());

        findViewById(R.id.textViewAddClient).setOnClickListener(v -> {
            // Set before leaving so that onResume, on return, reloads the list and shows a
            // customer added on that screen.
            mNeedReload = true;
            startActivity(new Intent(PedidoClienteSelectActivity.this, ClienteAddView.class));
        });

        mMainLayout = findViewById(R.id.mainLayout);

        mMainLayout.requestFocus();

        // RxBinding emits the field's current text as soon as this subscribes, so this also
        // performs the first load. Each later keystroke restarts the 500 ms window, so a query
        // only runs after a pause in typing. Debounce delivers on a background scheduler, hence
        // the switch to the main thread before loadClientes touches views.
        disposables.add(
                RxTextView.textChangeEvents(mEditTextCliente)
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(it -> loadClientes(mLastSort, it.text().toString()))
        );

    }

    /**
     * True only between opening the add-customer screen and the next onResume.
     */
    private boolean mNeedReload = false;

    @Override
    public void setNeedReload(Boolean needReload) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mNeedReload) {
            // Cleared before loading so that a later resume does not query again without cause.
            mNeedReload = false;
            loadClientes(mLastSort, mEditTextCliente.getText().toString());
        }

    }

    /*
        Utilizando RxJava, obtém a lista de clientes do banco de dados para exibição.
        Parâmetros:
            sort: objeto de ordenação.
            text: termo de busca.
     */
    private void loadClientes(final Sort sort, final String text){
        // The query runs only when subscribed, on the IO scheduler chosen below. A failure is
        // passed to onError, so the ERROR child is shown instead of the app crashing.
        Single<List<ClienteModel>> single = Single.create(emitter -> {
            try {
                String id_usuario = preferences.getUserIdV3();
                // A missing user id is passed as an empty string rather than null.
                List<ClienteModel> list = clienteDao.queryForAllClientes(sort.getColumn(), text, id_usuario == null ? "" : id_usuario);
                emitter.onSuccess(list);
            } catch (Exception e) {
                Timber.d("loadClientes: " + e.getMessage());
                emitter.onError(e);
            }
        });

        // Shown at once on the calling thread, before the query starts.
        setViewState(ClientListState.LOADING);
        disposables.add(
                single.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(clientes -> {
                    // No rows with an empty search means there is nothing to list yet (INITIAL).
                    // No rows for a typed term gives EMPTY, and any row at all gives READY.
                    ClientListState state = clientes.size() == 0 ? (text.isEmpty() ? ClientListState.INITIAL : ClientListState.EMPTY) : ClientListState.READY;
                    setViewState(state);

                    // A fresh adapter is built for every result, with this activity passed as its
                    // listeners, so sorting and taps come back to onSort and clienteClick.
                    mClientesAdapter = new ClientesAdapter(clientes, this, mRecyclerViewCliente,this, this);
                    mRecyclerViewCliente.setAdapter(mClientesAdapter);
                }, throwable -> {
                    setViewState(ClientListState.ERROR);
                })
        );
    }

    private void setViewState(ClientListState state) {
        // The enum's position must match the order of the flipper's children in the layout.
        viewFlipper.setDisplayedChild(state.getPosition());
    }

    @Override
    public void onSort(Sort this_sort) {
        // Stored so that later searches and reloads keep this order.
        mLastSort = this_sort;

        loadClientes(mLastSort, mEditTextCliente.getText().toString());

    }

    @Override
    public Sort getLastSort() {
        return this.mLastSort;
    }


    @Override
    public void clienteClick(ClienteModel cliente) {
        // The caller reads the chosen customer from these three extras; the price table id is sent
        // as text.
        Intent data = new Intent();
        data.putExtra("cliente_uuid", cliente.getId().toString());
        data.putExtra("cliente_nome", cliente.getNome());
        data.putExtra("id_tabela_preco_cliente", String.valueOf(cliente.getId_tabela_preco()));

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending debounce or query, so no callback reaches this activity's views after
        // it is destroyed.
        disposables.clear();
    }
}
