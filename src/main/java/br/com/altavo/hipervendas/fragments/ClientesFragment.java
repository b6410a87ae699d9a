/*
 * Shows the client list in a RecyclerView. The list is loaded from the local database on a
 * background thread through an RxJava Single, and a ViewFlipper switches between loading, empty,
 * ready and error views. The chosen Sort is kept and reused by every load. A reload flag is set
 * when the user opens the add-client screen or when setNeedReload is called, and it is consumed in
 * onResume. onCreateView must run before any load, because it assigns the preferences and views
 * that the load reads. Pending loads are cancelled in onDestroy.
 */
package br.com.altavo.hipervendas.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.ClientesAdapter;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.dao.ClienteDao;
import br.com.altavo.hipervendas.enums.ClientListState;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.Sort;
import br.com.altavo.hipervendas.interfaces.NeedReloadData;
import br.com.altavo.hipervendas.interfaces.OnSort;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

import toothpick.Toothpick;

public class ClientesFragment extends Fragment implements OnSort, NeedReloadData {

    private List<ClienteModel> mClientes;
    private ClienteDao mClienteDao;
    private ClientesAdapter mClientesAdapter;
    private RecyclerView mRecyclerViewCliente;

    /**
     * Set by the add button or by setNeedReload, and cleared by reloadClientes.
     */
    private boolean mNeedReload = false;
    private ViewFlipper fragmentClientesFlipper;
    private SharedPreferencesController preferences;
    /**
     * The list starts sorted on the "nome" column. onSort replaces this, and every later load
     * reuses it.
     */
    private Sort mLastSort = new Sort("nome", true);

    /**
     * Holds every load subscription so onDestroy can cancel the ones still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ClientesFragment() {

    }

    /**
     * Arguments are an empty Bundle, and nothing reads them.
     */
    public static ClientesFragment newInstance() {
        ClientesFragment fragment = new ClientesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag starts false, so the first resume after onCreateView does not load a second
        // time.
        if (mNeedReload) {
            reloadClientes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This must be assigned before loadClientes below, because the background query reads
        // preferences.
        preferences = Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clientes, container, false);

        mRecyclerViewCliente = view.findViewById(R.id.recyclerViewClientes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewCliente.setLayoutManager(linearLayoutManager);

        fragmentClientesFlipper = view.findViewById(R.id.fragmentClientesFlipper);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation());
        mRecyclerViewCliente.addItemDecoration(itemDecoration);

        view.findViewById(R.id.fabAddCliente).setOnClickListener((click) -> {
            // The flag is set before the screen opens, so coming back from ClienteAddView triggers
            // a reload in onResume.
            mNeedReload = true;
            Intent addCliente = new Intent(getContext(), ClienteAddView.class);
            startActivity(addCliente);
        });

        // A recreated view loads with the last sort, so the order the user chose is kept.
        loadClientes(mLastSort);

        return view;
    }

    @Override
    public void onSort(Sort sort) {
        // The sort is stored before loading, so getLastSort and later reloads see the new order.
        this.mLastSort = sort;
        loadClientes(mLastSort);
    }

    @Override
    public Sort getLastSort() {
        return mLastSort;
    }

    private void loadClientes(Sort sort) {

        // Busca os clientes em background
        Single<List<ClienteModel>> observable = Single.create(
                emitter -> {
                    try {
                        // A missing user id is passed to the query as an empty string.
                        String userIdV3 = preferences.getUserIdV3();
                        List<ClienteModel> clientes = DatabaseHelper.getInstace(getContext()).getClienteDao().queryForAllOrderByColumn(sort.getColumn(), sort.isAsc(), userIdV3 == null ? "" : userIdV3);
                        emitter.onSuccess(clientes);
                    } catch (NullPointerException e) {
                        Timber.e(e, "error getting database, cashlytics16");
                        emitter.tryOnError(e);
                    }
                }
        );

        // LOADING is shown on the calling thread before the query starts.
        setCurrentState(ClientListState.LOADING);
        // subscribeOn runs the query on an IO thread, and observeOn delivers the result on the
        // main thread, where the views are touched.
        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        clientes -> {
                            mClientes = clientes;
                            // Each load builds a new adapter instead of updating the old one.
                            mClientesAdapter = new ClientesAdapter(mClientes, getContext(), mRecyclerViewCliente, this);
                            mRecyclerViewCliente.setAdapter(mClientesAdapter);
                            // A result with zero clients shows the EMPTY child.
                            setCurrentState(mClientes.size() == 0 ? ClientListState.EMPTY : ClientListState.READY);
                        }, error -> setCurrentState(ClientListState.ERROR)
                );

        disposables.add(disposable);

    }

    private void setCurrentState(ClientListState state) {
        // Each state's position is used as a ViewFlipper child index, so the layout's child order
        // must match it.
        fragmentClientesFlipper.setDisplayedChild(state.getPosition());
    }

    private void reloadClientes() {
        // The flag is cleared right after the load starts, not when it finishes.
        loadClientes(mLastSort);
        mNeedReload = false;
    }

    @Override
    public void setNeedReload(Boolean needReload) {
        mNeedReload = needReload;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending loads, so their callbacks never touch destroyed views; the
        // container stays usable afterwards.
        disposables.clear();
    }
}
