/*
 * Loads one product by the UUID passed in the intent and fills the header views with its name,
 * code, price and image. It then adds three fragments under the header: DescricaoFragment,
 * EstoqueFragment and TabelaFragment. When the product has multiple options, a variant spinner
 * appears, and each pick pushes the chosen grade id into both EstoqueFragment and TabelaFragment;
 * the spinner's first row gives null. The image comes from the large file, falls back to the small
 * one, and a tap opens it in ZoomImageActivity.
 */
package br.com.altavo.hipervendas.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.GradeAdapter;
import br.com.altavo.hipervendas.fragments.DescricaoFragment;
import br.com.altavo.hipervendas.fragments.EstoqueFragment;
import br.com.altavo.hipervendas.fragments.TabelaFragment;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.ImageController;
import br.com.altavo.hipervendas.helpers.ProdutoHelper;
import br.com.altavo.hipervendas.model.ProdutoGradeModel;
import br.com.altavo.hipervendas.model.ProdutoModel;

import java.io.File;
import java.sql.SQLException;
import java.util.UUID;

import timber.log.Timber;

import toothpick.Toothpick;

/** A product: description, stock per store, price per table and, for a product with variants, the variant shown. */
public class ProdutoDetailActivity extends AppCompatActivity {

    /**
     * Intent extra key whose value must be the product's UUID as a Serializable, because onCreate
     * casts it straight to UUID before the lookup.
     */
    public static final String PARAM_PRODUTO_ID = "param_produto_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produto_detail);

        ProdutoModel produto = null;
        try {
            produto = DatabaseHelper.getInstace(this).getProdutoDao().queryForId((UUID) getIntent().getSerializableExtra(PARAM_PRODUTO_ID));
        } catch (SQLException e) {
            Timber.e(e);
        }
        // Both a failed query and a missing row leave produto null, and the activity closes before
        // any view is filled or fragment added.
        if (produto == null) {
            finish();
            return;
        }
        setTitle(produto.getNome());

        ((TextView) findViewById(R.id.textViewNome)).setText(produto.getNome());
        ((TextView) findViewById(R.id.textViewCodigoProduto)).setText(getString(R.string.codigo, produto.getCodigo_online()));
        ((TextView) findViewById(R.id.textViewPreco)).setText(getString(R.string.price_tag, produto.getPreco_venda()));
        showImage(produto.getImagem_produto_id());

        // Created here, outside the savedInstanceState check, so the spinner listener below can
        // reach them; the trailing null is the starting grade id, meaning no variant yet.
        final EstoqueFragment estoqueFragment = EstoqueFragment.newInstance(produto.getId(), produto.getId_produto(), null);
        final TabelaFragment tabelaFragment = TabelaFragment.newInstance(produto.getId(), produto.getId_produto(), null);
        // Added only on first creation; after a configuration change the fragment manager restores
        // the containers itself, and adding again would stack a second copy in each.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerDescricao, DescricaoFragment.newInstance(
                            produto.getMarca() == null ? null : produto.getMarca().getNome(),
                            produto.getCategoria() == null ? null : produto.getCategoria().getNome()))
                    .add(R.id.containerEstoque, estoqueFragment)
                    .add(R.id.containerTabela, tabelaFragment)
                    .commit();
        }

        // The variant layout is made visible only for products ProdutoHelper reports as having
        // multiple options; for the rest it keeps the visibility set in the layout.
        if (ProdutoHelper.isMultiplasOpcoes(produto)) {
            findViewById(R.id.layoutGrade).setVisibility(View.VISIBLE);
            final GradeAdapter gradeAdapter = new GradeAdapter(this);
            try {
                // Variants are looked up by id_produto, not by the UUID used to load the product;
                // on SQLException the adapter keeps its empty list, so the spinner shows only the
                // prompt row.
                gradeAdapter.setItems(DatabaseHelper.getInstace(this).getProdutoGradeDao().queryByProdutoID(produto.getId_produto()));
            } catch (SQLException e) {
                Timber.e(e);
            }
            AppCompatSpinner spinnerGrade = findViewById(R.id.spinnerGrade);
            spinnerGrade.setAdapter(gradeAdapter);
            spinnerGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the adapter's prompt row and gives null, so gradeId becomes
                    // null. With three variants, position 2 gives the second variant's
                    // id_produto_grade.
                    ProdutoGradeModel grade = gradeAdapter.getItem(position);
                    Integer gradeId = grade == null ? null : grade.getId_produto_grade();
                    estoqueFragment.setGradeId(gradeId);
                    tabelaFragment.setGradeId(gradeId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Leaves the image view as the layout drew it when there is no image id or no file on disk; a
     * click listener is attached only when a bitmap was actually shown.
     */
    private void showImage(final UUID imageId) {
        ImageView imageView = findViewById(R.id.imageViewProduto);
        if (imageId == null) {
            return;
        }
        // ImageController comes from the Toothpick scope opened on the App instance, not from this
        // activity.
        ImageController imageController = Toothpick.openScope(App.instance).getInstance(ImageController.class);
        File file = imageController.getImage(imageId, ImageController.ImageType.LARGE);
        // The SMALL file is tried only when the LARGE one is absent, so the larger image wins
        // whenever both exist.
        if (!file.exists()) {
            file = imageController.getImage(imageId, ImageController.ImageType.SMALL);
        }
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProdutoDetailActivity.this, ZoomImageActivity.class);
                    // The zoom screen gets the image UUID, not the decoded bitmap, and looks the
                    // file up itself.
                    intent.putExtra(ZoomImageActivity.PARAM_IMAGE, imageId);
                    startActivity(intent);
                }
            });
        }
    }
}
