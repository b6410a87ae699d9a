/*
 * Shows the stored orders in a list that can be filtered by status through a spinner and re-sorted
 * through the OnSort callbacks, and opens the order editor from a floating button. Every reload
 * goes through loadPedidos, which reads the total order count and the filtered, sorted list on an
 * IO thread. Back on the main thread it shows the list, a no-match message or a no-orders message.
 * The sort and status filter are fields shared by the spinner listener, onSort and the background
 * query, so a change to either applies on the next load. onResume loads each time the fragment
 * returns to the foreground, and load subscriptions are kept in a CompositeDisposable cleared in
 * onDestroy.
 */
package br.com.altavo.hipervendas.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.activities.PedidoAddEditActivity;
import br.com.altavo.hipervendas.adapters.ItemData;
import br.com.altavo.hipervendas.adapters.PedidosAdapter;
import br.com.altavo.hipervendas.adapters.SpinnerAdapter;
import br.com.altavo.hipervendas.controllers.PedidoController;
import br.com.altavo.hipervendas.dao.PedidoDao;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.Sort;
import br.com.altavo.hipervendas.interfaces.NeedReloadData;
import br.com.altavo.hipervendas.interfaces.OnSort;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.mvvm.pedidoshareselector.ShareSelectorView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import toothpick.Toothpick;

public class PedidosFragment extends Fragment implements OnSort, NeedReloadData {

    /**
     * Panel shown when the database holds no orders at all, and also when a load fails.
     */
    private View mLinearLayoutNenhumPedido;

    /**
     * Last list delivered by loadPedidos; it is replaced on each load and handed to a newly built
     * adapter.
     */
    private List<PedidoModel> mPedidos;

    //model
    private PedidoDao mPedidoDao;
    private RecyclerView mRecyclerViewPedidos;
    private View mProgress;
    private PedidosAdapter mPedidosAdapter;

    /**
     * Set to true when the add button is pressed and reset to false by reloadPedidos;
     * setNeedReload lets callers set it too.
     */
    private boolean mNeedReload = false;

    /**
     * Initial ordering is by the id column with the flag false; onSort replaces it and getLastSort
     * exposes it.
     */
    private Sort mLastSort = new Sort("id", false);

    private Spinner spinner;
    /**
     * Status code passed to the query as a filter; null means no filter, which is what spinner
     * position 0 selects.
     */
    private Integer mStatusFilter;

    private FloatingActionButton mfabAddPedido;
    private PedidoController pedidoController;

    /**
     * Collects every load subscription so that all of them can be disposed together in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Panel shown when orders exist but none match the current status filter.
     */
    private View mLinearLayoutNoneFound;

    public PedidosFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing is passed in because all state
     * is read from the database.
     */
    public static PedidosFragment newInstance() {
        PedidosFragment fragment = new PedidosFragment();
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
        // Reloading on every resume makes orders added or edited in PedidoAddEditActivity appear
        // without a result callback.
        reloadPedidos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Controller comes from the application-wide Toothpick scope and is passed on to each
        // PedidosAdapter built in loadPedidos.
        pedidoController = Toothpick.openScope(App.instance).getInstance(PedidoController.class);

        View view = inflater.inflate(R.layout.fragment_pedidos, container, false);

        mRecyclerViewPedidos = (RecyclerView) view.findViewById(R.id.recyclerViewPedidos);
        mProgress = view.findViewById(R.id.progress);
        mLinearLayoutNenhumPedido = view.findViewById(R.id.linearLayoutNenhumPedido);
        mLinearLayoutNoneFound = view.findViewById(R.id.linearLayoutNoneFound);

        // Entry order matters: the selection listener turns positions 1 to 5 into status codes, so
        // position 0 must stay the unfiltered header entry.
        List<ItemData> listData = new ArrayList<ItemData>();
        listData.add(new ItemData("Filtrar", R.drawable.ic_filter_list_black_24dp));
        listData.add(new ItemData("Em orçamento", R.drawable.circle_nao_finalizado_24dp));
        listData.add(new ItemData("Enviando", R.drawable.circle_enviando_pedidos_24dp));
        listData.add(new ItemData("Enviado", R.drawable.circle_enviado_24dp));
        listData.add(new ItemData("Cancelado", R.drawable.circle_cancelado_24dp));
        listData.add(new ItemData("Erro no envio", R.drawable.circle_erro_envio_24dp));

        spinner = view.findViewById(R.id.spinnerPedidoType);
        spinner.setPrompt("Filtrar pedidos");

        SpinnerAdapter myAdapter = new SpinnerAdapter(getActivity(),
                R.layout.spinner_layout, R.id.textView, listData);
        spinner.setAdapter(myAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {

                // Reset first so that position 0, or any position outside 1 to 5, clears the
                // filter.
                mStatusFilter = null;

                // spinner position maps directly to the order status code
                if (i == 1) {
                    mStatusFilter = PedidoModel.STATUS_ORCAMENTO;
                } else if (i == 2) {
                    mStatusFilter = PedidoModel.STATUS_AGUARDANDO_ENVIO;
                } else if (i == 3) {
                    mStatusFilter = PedidoModel.STATUS_ENVIADO;
                } else if (i == 4) {
                    mStatusFilter = PedidoModel.STATUS_CANCELADO;
                } else if (i == 5) {
                    mStatusFilter = PedidoModel.STATUS_ERRO_ENVIO;
                }

                // Loads with the new filter while keeping the current sort in mLastSort.
                loadPedidos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clears the filter without reloading; the next load shows every status.
                mStatusFilter = null;
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRecyclerViewPedidos.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getContext(),
                llm.getOrientation());
        mRecyclerViewPedidos.addItemDecoration(dividerItemDecoration);

        mfabAddPedido = view.findViewById(R.id.fabAddPedido);
        // Opens the editor without an order id, unlike the duplicate action, which passes
        // param_pedido_id; the list refreshes through onResume when the editor closes.
        mfabAddPedido.setOnClickListener(v -> {
            mNeedReload = true;
            Intent intent = new Intent(getContext(), PedidoAddEditActivity.class);
            startActivity(intent);
        });

        return view;
    }

    @Override
    public void onSort(Sort pSort) {
        // The sort is stored before loading because the background query reads mLastSort, not a
        // parameter.
        mLastSort = pSort;
        loadPedidos();
    }

    @Override
    public Sort getLastSort() {
        return mLastSort;
    }

    private void loadPedidos() {

        // The queries run inside the emitter so that, with subscribeOn(io) below, both database
        // calls run off the main thread; it emits one pair of total count and filtered list.
        Observable<Pair<Long, List<PedidoModel>>> observable = Observable.create(emitter -> {
            PedidoDao mPedidoDao = DatabaseHelper.getInstace(getContext()).getPedidoDao();

            long countQtdePedidos = mPedidoDao.countOf();

            List<PedidoModel> mPedidos = mPedidoDao.queryForAllPedidos(mLastSort, mStatusFilter, "");

            emitter.onNext(new Pair<Long, List<PedidoModel>>(countQtdePedidos, mPedidos));
        });

        // Runs on the calling thread before the query, so the progress view shows at once and
        // stale results are hidden.
        mProgress.setVisibility(View.VISIBLE);
        mRecyclerViewPedidos.setVisibility(View.GONE);
        mLinearLayoutNenhumPedido.setVisibility(View.GONE);

        // Callbacks run on the main thread because they change views, and the subscription is
        // stored so onDestroy can dispose it.
        disposables.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(pair -> {
                    hideAll();

                    mPedidos = pair.second;

                    // An empty result is split by the total count. For example, a count of 12 with
                    // 0 matches for the chosen status shows the no-match panel, while a count of 0
                    // shows the no-orders panel.
                    if (mPedidos.size() == 0) {
                        if (pair.first > 0) {
                            mLinearLayoutNoneFound.setVisibility(View.VISIBLE);
                        } else {
                            mLinearLayoutNenhumPedido.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A new adapter is built on each load instead of updating the old one. Its
                        // listener opens the editor with the order id on duplicate and the share
                        // selector on share.
                        mPedidosAdapter = new PedidosAdapter(mPedidos, getActivity(),
                                mRecyclerViewPedidos, this, new PedidosAdapter.PedidoAdapterActionsListener() {
                            @Override
                            public void onPedidoDuplicated(PedidoModel pPedido) {
                                startActivity(new Intent(getActivity(), PedidoAddEditActivity.class)
                                        .putExtra("param_pedido_id", pPedido.getId()));
                            }

                            @Override
                            public void onPedidoShare(PedidoModel pPedido) {
                                ShareSelectorView.showFragment(pPedido.getId(), getFragmentManager());
                            }
                        }, pedidoController);

                        mRecyclerViewPedidos.setAdapter(mPedidosAdapter);
                        mRecyclerViewPedidos.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    // Any query error is shown with the no-orders panel.
                    hideAll();
                    mLinearLayoutNenhumPedido.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Hides all four state views so that each result branch only has to make its own view visible.
     */
    private void hideAll() {
        mProgress.setVisibility(View.GONE);
        mRecyclerViewPedidos.setVisibility(View.GONE);
        mLinearLayoutNenhumPedido.setVisibility(View.GONE);
        mLinearLayoutNoneFound.setVisibility(View.GONE);
    }

    /**
     * Called from onResume; it starts a load and then clears the reload flag.
     */
    private void reloadPedidos() {
        loadPedidos();
        mNeedReload = false;
    }


    @Override
    public void setNeedReload(Boolean pReload) {
        mNeedReload = pReload;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes pending load subscriptions so their callbacks do not run after the fragment is
        // destroyed.
        disposables.clear();
    }
}
