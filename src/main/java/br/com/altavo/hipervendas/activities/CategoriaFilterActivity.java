package br.com.altavo.hipervendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.CategoriasAdapter;
import br.com.altavo.hipervendas.fragments.ProdutosFragment;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.RecyclerItemClickListener;
import br.com.altavo.hipervendas.model.CategoriaModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/** Picks the categories the product list is filtered by. */
public class CategoriaFilterActivity extends AppCompatActivity {

    public static final String PARAM_CATEGORIAS = "param_categorias";

    private List<CategoriaModel> mCategorias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoria_filter);
        setTitle("Categorias");

        @SuppressWarnings("unchecked")
        ArrayList<CategoriaModel> selected = (ArrayList<CategoriaModel>) getIntent().getSerializableExtra(PARAM_CATEGORIAS);
        try {
            mCategorias = DatabaseHelper.getInstace(this).getCategoriaDao().queryForAllCategoriasWithProdutoCount();
        } catch (SQLException e) {
            Timber.e(e);
        }
        if (selected != null) {
            for (CategoriaModel categoria : mCategorias) {
                for (CategoriaModel selectedCategoria : selected) {
                    if (selectedCategoria.getId_categoria_produto() == categoria.getId_categoria_produto()) {
                        categoria.setSelected(true);
                    }
                }
            }
        }

        final RecyclerView recyclerView = findViewById(R.id.recyclerViewCategorias);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final CategoriasAdapter adapter = new CategoriasAdapter(mCategorias, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position != -1) {
                            CategoriaModel categoria = mCategorias.get(position);
                            categoria.setSelected(!categoria.getSelected());
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));

        findViewById(R.id.buttonAplicar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<CategoriaModel> result = new ArrayList<>();
                for (CategoriaModel categoria : mCategorias) {
                    if (categoria.getSelected()) {
                        result.add(categoria);
                    }
                }
                Intent data = new Intent();
                data.putExtra(ProdutosFragment.RESULT_CATEGORIAS, result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
