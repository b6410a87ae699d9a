/*
 * Shows the price tables of one product, narrowed to a grade when one is given, in a list with
 * nested scrolling turned off. The product ids and optional grade id arrive as arguments that
 * onCreate reads. onCreateView builds the adapter over mTabelas and loads it, and setGradeId
 * reloads with another grade. loadData queries on the calling thread and refills the same list in
 * place before notifying the adapter.
 */
package br.com.altavo.hipervendas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.TabelaPrecoAdapter;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.TabelaPrecoModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class TabelaFragment extends Fragment {

    /**
     * The product UUID is stored as a string in the bundle and parsed back with UUID.fromString in
     * onCreate.
     */
    private static final String PARAM_ID_PRODUTO = "param_id_produto";
    private static final String PARAM_ID_PRODUTO_INT = "param_id_produto_int";
    private static final String PARAM_ID_GRADE_INT = "param_id_grade_int";

    private ArrayList<TabelaPrecoModel> mTabelas;
    private TabelaPrecoAdapter mTabelaAdapter;

    private RecyclerView mRecyclerViewTabela;

    private UUID mProdutoId;
    private int mProdutoIdInt;
    /**
     * Null means no grade; it is only set when the grade argument key is present.
     */
    private Integer mGradeId;

    /**
     * The list is created here so the adapter built later keeps the same instance across reloads.
     */
    public TabelaFragment(){
       this.mTabelas = new ArrayList<>();
    }

    /**
     * pIdProduto must not be null, because its toString is called; pIdGradeInt may be null.
     */
    public static TabelaFragment newInstance(UUID pIdProduto, int pIdProdutoInt, Integer pIdGradeInt){
        TabelaFragment fragment=new TabelaFragment();
        Bundle bundle=new Bundle();
        bundle.putString(PARAM_ID_PRODUTO, pIdProduto.toString());
        bundle.putInt(PARAM_ID_PRODUTO_INT, pIdProdutoInt);
        // The grade key is written only when a grade is given, so onCreate can tell a missing
        // grade from 0 with containsKey.
        if(pIdGradeInt != null) {
            bundle.putInt(PARAM_ID_GRADE_INT, pIdGradeInt);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mProdutoId = UUID.fromString(getArguments().getString(PARAM_ID_PRODUTO));
            mProdutoIdInt = getArguments().getInt(PARAM_ID_PRODUTO_INT);

            if(getArguments().containsKey(PARAM_ID_GRADE_INT)){
                mGradeId = getArguments().getInt(PARAM_ID_GRADE_INT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tabela, container, false);

        mRecyclerViewTabela = (RecyclerView)view.findViewById(R.id.recyclerViewTabela);


        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Auto-measure, together with nested scrolling turned off, lets the list size itself to
        // its rows.
        llm.setAutoMeasureEnabled(true);
        mRecyclerViewTabela.setLayoutManager(llm);

        mRecyclerViewTabela.setNestedScrollingEnabled(false);

        mTabelaAdapter = new TabelaPrecoAdapter(mTabelas, getActivity());
        mRecyclerViewTabela.setAdapter(mTabelaAdapter);

        loadData();

        return view;
    }

    /**
     * May be called before the view exists; loadData then does nothing until onCreateView calls
     * it.
     */
    public void setGradeId(Integer mGradeId) {
        this.mGradeId = mGradeId;

        loadData();
    }

    private void loadData(){
        // This guard skips loading before onCreateView has built the adapter, or when no arguments
        // gave a product id.
        if(mTabelaAdapter != null && mProdutoId != null) {
            try {
                // Cleared and refilled in place because the adapter holds this list.
                mTabelas.clear();

                List<TabelaPrecoModel> models = DatabaseHelper.getInstace(getActivity())
                        .getTabelaPrecoDao()
                        .queryByProdutoID(mProdutoId, mGradeId, null);

                for (TabelaPrecoModel model: models){
                    mTabelas.add(model);
                }

                mTabelaAdapter.notifyDataSetChanged();
            } catch (SQLException e) {
                // On a query error the list stays empty, since it was cleared first, and the
                // adapter is still notified so no stale rows remain.
                Timber.d(e);
                mTabelaAdapter.notifyDataSetChanged();
            }
        }
    }
}
