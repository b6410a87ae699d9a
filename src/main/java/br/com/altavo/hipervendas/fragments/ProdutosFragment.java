/*
 * Lists products from the local database, narrowed by the selected categories, a search text taken
 * from a barcode scan, and a sort supplied through OnProdutoSort. Categories are picked in
 * CategoriaFilterActivity and come back through onActivityResult. They then appear in a two-row
 * horizontal list where tapping one removes it. Every change of sort, search or categories calls
 * loadProdutos, which runs the query in an AsyncTask and fills a single reused ProdutosAdapter;
 * tapping a product opens its detail screen. The category button and the floating button share one
 * listener, and which of the two is visible depends on whether any category is selected.
 */
package br.com.altavo.hipervendas.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.activities.CategoriaFilterActivity;
import br.com.altavo.hipervendas.activities.ProdutoDetailActivity;
import br.com.altavo.hipervendas.adapters.CategoriasSelectedAdapter;
import br.com.altavo.hipervendas.adapters.ProdutosAdapter;
import br.com.altavo.hipervendas.dao.ProdutoDao;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.ImageController;
import br.com.altavo.hipervendas.helpers.RecyclerItemClickListener;
import br.com.altavo.hipervendas.helpers.Sort;
import br.com.altavo.hipervendas.interfaces.OnProdutoSort;
import br.com.altavo.hipervendas.model.CategoriaModel;
import br.com.altavo.hipervendas.model.ProdutoModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import toothpick.Toothpick;

public class ProdutosFragment extends Fragment implements OnProdutoSort {

    /**
     * Extra key under which onActivityResult reads the list of categories returned by
     * CategoriaFilterActivity.
     */
    public static final String RESULT_CATEGORIAS = "result_categorias";
    /**
     * Request code that tells the category result apart from other results in onActivityResult.
     */
    private static final int REQUEST_CODE_CATEGORIAS = 1;

    private RecyclerView mRecyclerViewProduto;

    //model
    private ProdutoDao mProdutoDao;
    private ProdutosAdapter mProdutosAdapter;
    /**
     * Products start sorted by the nome column with the flag true; onSort replaces this.
     */
    private Sort mLastSort = new Sort("nome", true);
    /**
     * Search text passed to every query; it stays empty until a barcode scan sets it.
     */
    private String mSearch = "";
    private List<ProdutoModel> mProdutos;
    private View mProgress;
    private Button mButtonCategoria;
    private FloatingActionButton mFab;
    private RecyclerView mRecyclerViewCategoriasSelected;
    private CategoriasSelectedAdapter mCategoriasSelectedAdapter;
    /**
     * This list is shared with mCategoriasSelectedAdapter and is changed in place before the
     * adapter is notified, so it must not be swapped for a new list.
     */
    private ArrayList<CategoriaModel> mCategoriasSelected;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    private ImageController imageController;

    public ProdutosFragment() {
        // Required empty public constructor
    }

    public static ProdutosFragment newInstance() {
        ProdutosFragment fragment = new ProdutosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ImageController comes from the application-wide Toothpick scope and is passed to the
        // ProdutosAdapter built in loadProdutos.
        imageController = Toothpick.openScope(App.instance).getInstance(ImageController.class);

        View view = inflater.inflate(R.layout.fragment_produtos, container, false);

        mRecyclerViewProduto = (RecyclerView) view.findViewById(R.id.recyclerViewProdutos);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRecyclerViewProduto.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getContext(),
                llm.getOrientation());
        mRecyclerViewProduto.addItemDecoration(dividerItemDecoration);

        // The button and the fab both use this listener, which sends the current selection to the
        // filter screen and waits for its result under REQUEST_CODE_CATEGORIAS.
        View.OnClickListener categoriaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                Intent intent = new Intent(getActivity(), CategoriaFilterActivity.class);
                intent.putExtra("param_categorias", mCategoriasSelected);
                startActivityForResult(intent, REQUEST_CODE_CATEGORIAS);
            }
        };

        mButtonCategoria = (Button) view.findViewById(R.id.buttonCategoria);

        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mButtonCategoria.setOnClickListener(categoriaClickListener);
        mFab.setOnClickListener(categoriaClickListener);

        mProgress = view.findViewById(R.id.progress);

        //Filter adapter
        mRecyclerViewCategoriasSelected = (RecyclerView) view.findViewById(R.id.recyclerViewCategoriasSelected);
        // Selected categories are laid out in two horizontal rows.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerViewCategoriasSelected.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerViewCategoriasSelected.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), mRecyclerViewCategoriasSelected ,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override public void onItemClick(View view, int position) {
                                // Position -1 is skipped so that get is never called with an
                                // invalid index.
                                if(position != -1){
                                    removeSelected(mCategoriasSelected.get(position));
                                }
                            }

                            @Override public void onLongItemClick(View view, int position) {
                            }
                        })
        );

        // The adapter receives this same list instance, which onActivityResult and removeSelected
        // later change in place.
        mCategoriasSelected = new ArrayList<>();
        mCategoriasSelectedAdapter = new CategoriasSelectedAdapter(mCategoriasSelected,
                getActivity());
        mRecyclerViewCategoriasSelected.setAdapter(mCategoriasSelectedAdapter);

        // The first load uses the default sort, an empty search and no categories.
        loadProdutos(mLastSort);

        return view;
    }

    @Override
    public void onSort(Sort pSort) {
        mLastSort = pSort;
        loadProdutos(pSort);
    }

    @Override
    public Sort getLastSort() {
        return mLastSort;
    }

    private void loadProdutos(Sort pSort) {
        // The selection is copied on the main thread, so the background query reads a snapshot
        // that later taps or results cannot change while it runs.
        final List<CategoriaModel> categoriasSelected = mCategoriasSelected == null ? null : new ArrayList<>(mCategoriasSelected);

        new AsyncTask<Void, Void, List<ProdutoModel>>(){

            @Override
            protected void onPreExecute() {
                mProgress.setVisibility(View.VISIBLE);
                mRecyclerViewProduto.setVisibility(View.GONE);
            }

            @Override
            protected List<ProdutoModel> doInBackground(Void... pVoids) {
                try {
                    // Categories are reduced to their ids for the query; with none selected, an
                    // empty list is passed.
                    ArrayList<Integer> mIdsCategorias = new ArrayList<>();

                    if(categoriasSelected != null){
                        for (CategoriaModel categoria: categoriasSelected){
                            mIdsCategorias.add(categoria.getId_categoria_produto());
                        }
                    }

                    mProdutoDao = DatabaseHelper.getInstace(getContext()).getProdutoDao();

                    // The sort comes from the parameter, while the search text is read from the
                    // field when the task runs.
                    return mProdutoDao.queryForAllProdutosList(pSort,
                                                    mSearch,
                                                    mIdsCategorias,
                                                    null,
                                                    null, null);
                } catch (SQLException e) {
                    // On a database error the exception is logged and null is returned, which
                    // onPostExecute treats like an empty result.
                    Timber.d(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(List<ProdutoModel> pProdutos) {
                mProdutos = pProdutos;

                mProgress.setVisibility(View.GONE);

                // With a null or empty result only the progress view is hidden; the list stays
                // hidden because onPreExecute hid it.
                if (mProdutos != null && mProdutos.size() != 0) {
                    // The adapter is created on the first non-empty result and reused afterwards;
                    // later loads only replace its data set.
                    if(mProdutosAdapter == null) {
                        mProdutosAdapter = new ProdutosAdapter(getContext(), true, imageController,
                                pProduto -> {
                                    Intent intent = new Intent(getContext(), ProdutoDetailActivity.class);
                                    intent.putExtra("param_produto_id", pProduto.getId());
                                    ProdutosFragment.this.startActivity(intent);
                                });
                    }

                    mRecyclerViewProduto.setAdapter(mProdutosAdapter);
                    mRecyclerViewProduto.setVisibility(View.VISIBLE);

                    mProdutosAdapter.setmDataSet(mProdutos);
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        // Scan results are parsed first. parseActivityResult returns null for request codes other
        // than the scanner's, so category results fall through to the next branch.
        IntentResult scan = IntentIntegrator.parseActivityResult(pRequestCode, pResultCode, pData);
        if (scan != null) {
            // the scanned barcode searches the list; a cancelled scan shows all again
            mSearch = scan.getContents() == null ? "" : scan.getContents();
            loadProdutos(mLastSort);
        } else if (pRequestCode == REQUEST_CODE_CATEGORIAS) {
            if (pResultCode == Activity.RESULT_OK) {
                // The selection is replaced, not merged: the list is cleared and then refilled
                // from the returned list into the instance the adapter holds.
                mCategoriasSelected.clear();

                ArrayList<CategoriaModel> selectedCategorias =
                        (ArrayList<CategoriaModel>)pData.getSerializableExtra(RESULT_CATEGORIAS);

                for (CategoriaModel selectedCategoria: selectedCategorias) {
                    mCategoriasSelected.add(selectedCategoria);
                }

                // With at least one category, the category list and fab are shown and the plain
                // button is hidden; with none, it is the reverse.
                if(mCategoriasSelected.size() > 0){
                    mRecyclerViewCategoriasSelected.setVisibility(View.VISIBLE);
                    mFab.setVisibility(View.VISIBLE);
                    mButtonCategoria.setVisibility(View.GONE);
                } else {
                    mRecyclerViewCategoriasSelected.setVisibility(View.GONE);
                    mFab.setVisibility(View.GONE);
                    mButtonCategoria.setVisibility(View.VISIBLE);
                }

                loadProdutos(mLastSort);

                mCategoriasSelectedAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(pRequestCode, pResultCode, pData);
        }
    }

    private void removeSelected(CategoriaModel pCategoriaModel) {
        // indexOf relies on CategoriaModel equality; if the item is not found nothing is removed,
        // but the products still reload.
        int index = mCategoriasSelected.indexOf(pCategoriaModel);
        if(index != -1) {
            mCategoriasSelected.remove(index);
        }

        loadProdutos(mLastSort);

        mCategoriasSelectedAdapter.notifyDataSetChanged();

        // Only the empty case changes visibility here, since a selection that is not empty already
        // shows the list and fab.
        if(mCategoriasSelected.size() == 0){
            mRecyclerViewCategoriasSelected.setVisibility(View.GONE);
            mFab.setVisibility(View.GONE);
            mButtonCategoria.setVisibility(View.VISIBLE);
        }
    }
}
