/*
 * Lists the stock rows for one product, optionally narrowed by a grade id. The adapter and
 * loadData share the single mEstoques list, so each reload clears and refills it and then notifies
 * the adapter. setGradeId changes the filter and reloads only when the view exists; otherwise
 * onCreateView loads later with the new id. Each load also shows the last sync time from the
 * configuration row with id 1.
 */
package br.com.altavo.hipervendas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.EstoqueAdapter;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;
import br.com.altavo.hipervendas.model.EstoqueModel;
import br.com.altavo.hipervendas.model.ProdutoModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class EstoqueFragment extends Fragment {
    // Params
    private static final String PARAM_ID_PRODUTO_INT = "param_id_produto_int";
    private static final String PARAM_ID_PRODUTO = "param_id_produto";
    private static final String PARAM_ID_GRADE_INT = "param_id_grade_int";

    // Vars
    private ArrayList<EstoqueModel> mEstoques = new ArrayList<>();
    /**
     * Null when no grade was supplied; it is passed unchanged to the stock query.
     */
    private Integer mGradeId;
    private int mProdutoIdInt;
    /**
     * The UUID is used to look up the product, and the int id is used to query the stock rows.
     */
    private UUID mProdutoId;

    // UI
    private RecyclerView mRecyclerViewEstoque;
    private EstoqueAdapter mEstoqueAdapter;
    private TextView textViewLastSync;

    public EstoqueFragment() {
        // Required empty public constructor
    }

    public static EstoqueFragment newInstance(UUID produtoId, int produtoIdInt, Integer gradeId) {
        EstoqueFragment fragment = new EstoqueFragment();
        Bundle args = new Bundle();
        // produtoId must be non-null here. It is stored as a string because a Bundle has no UUID
        // type.
        args.putString(PARAM_ID_PRODUTO, produtoId.toString());
        args.putInt(PARAM_ID_PRODUTO_INT, produtoIdInt);

        // The key is written only for a real grade id, so onCreate can use containsKey to tell "no
        // grade" apart from 0.
        if (gradeId != null) {
            args.putInt(PARAM_ID_GRADE_INT, gradeId);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProdutoId = UUID.fromString(getArguments().getString(PARAM_ID_PRODUTO));
            mProdutoIdInt = getArguments().getInt(PARAM_ID_PRODUTO_INT);
            if (getArguments().containsKey(PARAM_ID_GRADE_INT)) {
                mGradeId = getArguments().getInt(PARAM_ID_GRADE_INT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_estoque, container, false);

        // Init UI
        mRecyclerViewEstoque = (RecyclerView) view.findViewById(R.id.recyclerViewEstoque);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerViewEstoque.setLayoutManager(layoutManager);
        mRecyclerViewEstoque.setNestedScrollingEnabled(false);
        // The adapter holds the same list instance, so the later clear and add calls in loadData
        // change its data directly.
        mEstoqueAdapter = new EstoqueAdapter(mEstoques, getActivity());
        mRecyclerViewEstoque.setAdapter(mEstoqueAdapter);

        // Must be assigned before loadData runs, because loadData writes the sync time into it.
        textViewLastSync = (TextView) view.findViewById(R.id.textViewLastSync);

        // init data
        loadData();

        return view;
    }

    public void setGradeId(Integer gradeId) {
        mGradeId = gradeId;
        // getView is null before onCreateView, and then only the id is stored.
        if (getView() != null) {
            loadData();
        }
    }

    // MÉTODOS
    private void loadData() {
        // Load Data
        try {
            // Cleared first so a reload replaces the rows instead of appending to them.
            mEstoques.clear();
            List<EstoqueModel> estoqueModels = DatabaseHelper.getInstace(getActivity()).getEstoqueDao().queryByProdutoID(mProdutoIdInt, mGradeId, null);

            // Get Produto
            ProdutoModel produtoModel = DatabaseHelper.getInstace(getActivity()).getProdutoDao().queryForId(mProdutoId);

            for (EstoqueModel estoqueModel : estoqueModels) {
                mEstoques.add(estoqueModel);
            }

            // Guards calls that come before the adapter exists; the rows are still kept in
            // mEstoques for later.
            if (mEstoqueAdapter != null) {
                mEstoqueAdapter.setProduto(produtoModel);
                mEstoqueAdapter.notifyDataSetChanged();
            }

            // Looks up the configuration by id 1 rather than taking the first row.
            ConfiguracoesModel configuacoesModel = DatabaseHelper.getInstace(getActivity()).getConfiguracoesDao().queryForId(1);
            textViewLastSync.setText("Última sincronização: " + BaseHelper.formatDateTime.format(configuacoesModel.getDataSync()));
        } catch (SQLException ex) {
            Timber.d(ex);
            // On failure the list may already be cleared, so notifying makes the view show that
            // state.
            if (mEstoqueAdapter != null) {
                mEstoqueAdapter.notifyDataSetChanged();
            }
        }
    }
}
