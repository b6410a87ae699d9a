/*
 * Lets the user add one product to an existing order. It loads the product and the order from the
 * local database using the ids in the launching intent, builds the form, and hands the chosen
 * grade, multiplier, quantity, unit price, discount and note to PedidoController.insertItem. The
 * price is the product's own sale price or, when a price table id is passed, the first matching
 * table price. Discount and item value fields are bound both ways to PedidoItemValorViewModel:
 * typed text reaches the model through RxTextView subscriptions, and model LiveData comes back
 * through TaggedObserver, whose tag makes those subscriptions skip the echo. initView can run more
 * than once, because "Lançar outro" rebuilds the form after each insert.
 */
package br.com.altavo.hipervendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.adapters.GradeAdapter;
import br.com.altavo.hipervendas.adapters.MultiplicadorAdapter;
import br.com.altavo.hipervendas.adapters.PedidoAddEditItemAdapter;
import br.com.altavo.hipervendas.controllers.PedidoController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.DecimalDigitsInputFilter;
import br.com.altavo.hipervendas.helpers.ImageController;
import br.com.altavo.hipervendas.helpers.IsDecimal;
import br.com.altavo.hipervendas.helpers.MinMaxInputFilter;
import br.com.altavo.hipervendas.helpers.MoneyHelper;
import br.com.altavo.hipervendas.helpers.PedidoItemValorViewModel;
import br.com.altavo.hipervendas.helpers.ProdutoHelper;
import br.com.altavo.hipervendas.interfaces.OnPedidoItemChange;
import br.com.altavo.hipervendas.model.EstoqueModel;
import br.com.altavo.hipervendas.model.MultiplicadorModel;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.model.ProdutoGradeModel;
import br.com.altavo.hipervendas.model.ProdutoModel;
import br.com.altavo.hipervendas.model.TabelaPrecoModel;

import com.jakewharton.rxbinding2.widget.RxTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

import toothpick.Scope;
import toothpick.Toothpick;

public class PedidoItemAddActivity extends AppCompatActivity {
    /**
     * Intent extra keys: the product id is read as a UUID, the order id as an int where 0 means
     * absent, and the price table id as an optional Integer.
     */
    public static final String PARAM_PRODUTO_ID = "param_produto_id";
    public static final String PARAM_PEDIDO_ID = "param_pedido_id";
    public static final String PARAM_TABELA_ID = "param_tabela_id";

    /**
     * Unit price before discount, rounded by BaseHelper.arredondar; it stays 0.0 when a price
     * table id is given but the query returns no rows.
     */
    private double mValorProduto;
    private ProdutoModel mProduto;
    /**
     * Grade picked in the spinner; it stays null for products without multiple options, and
     * insertItem will not proceed while it is null for products that have them.
     */
    private ProdutoGradeModel mGradeSelected = null;
    /**
     * Unit multiplier; null when the product has no multipliers, otherwise it starts at the "UN"
     * entry that initView puts first.
     */
    private MultiplicadorModel mMultiplicadorSelected = null;

    private PedidoModel mPedido;


    private ImageController imageController;
    private PedidoController pedidoController;

    private RecyclerView recyclerPedidoItemAdd;
    private RecyclerView recyclerPedidoItemAddLast;
    private AppCompatSpinner spinnerGrade;
    private AppCompatSpinner spinnerMultiplicador;
    private TextView spinnerErrorLayout;
    private TextView spinnerMultiplicadorErrorLayout;
    private EditText mEditTextQuantidade;
    private ImageView mImageViewLessQuantidade;
    private ImageView mImageViewPlusQuantidade;
    private EditText mEditTextPercentualDesconto;
    private EditText mEditTextValorDesconto;
    private EditText mEditTextValorItem;
    private EditText mEditTextObservacao;
    private TextView mTextViewEstoque;
    private TextView mTextViewUnidadeValor;
    private TextView mTextViewValor;
    private PedidoItemValorViewModel valorModel;
    private Button mButtonLancar;
    private Button mButtonLancarOutro;
    /**
     * Set from IsDecimal in onCreate; it decides whether the quantity field accepts a decimal
     * point and gets a digit filter.
     */
    private boolean isDecimal = false;

    private MoneyHelper moneyHelper = new MoneyHelper();
    private PedidoAddEditItemAdapter completeAdapter;
    private PedidoAddEditItemAdapter lastItemAdapter;
    private View recyclerContainer;
    private ScrollView mainLayout;

    /**
     * Holds the text-change subscriptions; cleared at the start of each initView pass and in
     * onDestroy, so no field from an earlier pass keeps feeding the view model.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private ImageView imageViewInfoIconeaddpedido;

    /**
     * Hides the keyboard for the window the given view belongs to; both insert buttons call it
     * before inserting.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Resolves the controllers from the app-wide Toothpick scope, reads the extras, and loads the
     * product, price and order. If either the product or the order cannot be loaded, the activity
     * finishes before any view is set up, so initView may assume both are non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedido_item_add);

        Scope appScope = Toothpick.openScope(App.instance);
        pedidoController = appScope.getInstance(PedidoController.class);
        imageController = appScope.getInstance(ImageController.class);

        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        UUID produto_id = null;
        int pedido_id = 0;
        Integer tabela_id = null;
        if (params != null) {
            produto_id = (UUID) params.get(PARAM_PRODUTO_ID);
            pedido_id = params.getInt(PARAM_PEDIDO_ID);
            tabela_id = (Integer) params.get(PARAM_TABELA_ID);
        }

        // Both ids are required; a missing order id comes back from getInt as 0, which counts as
        // absent here.
        if (null != produto_id && 0 != pedido_id) {
            try {
                mProduto = DatabaseHelper.getInstace(this)
                        .getProdutoDao()
                        .queryForId(produto_id);

                isDecimal = new IsDecimal().isDecimal(mProduto);

                // With a price table, the first row returned for this product and table gives the
                // price; without one, the product's own sale price is used.
                if (null != tabela_id) {
                    List<TabelaPrecoModel> tabelasPreco = DatabaseHelper.getInstace(this)
                            .getTabelaPrecoDao()
                            .queryByProdutoID(produto_id, null, tabela_id);
                    if (tabelasPreco.size() > 0) { //vai pegar sempre na primeiro item da lista por enquanto
                        mValorProduto = BaseHelper.arredondar(tabelasPreco.get(0).getPreco_venda_item());
                    }
                } else {
                    mValorProduto = BaseHelper.arredondar(mProduto.getPreco_venda());
                }

                setPedido(pedido_id);

            } catch (java.sql.SQLException e) {
                Timber.e(e, "erro recuperando produto");
            }
        }

        // Also reached when a SQLException above was only logged and left mProduto or mPedido
        // null.
        if (mProduto == null || mPedido == null) {
            finish();
            return;
        }


        // The view model starts from the unit price and a zero discount. It is created once, so
        // its state survives initView reruns.
        this.valorModel = new PedidoItemValorViewModel(this.mValorProduto, 0.0);
        initView();
    }

    /**
     * Rereads the order so its item list reflects inserts and edits; on a database error the
     * previous mPedido is kept and only a log line is written.
     */
    private void setPedido(int pedido_id) {
        try {
            mPedido = DatabaseHelper.getInstace(this)
                    .getPedidoDao()
                    .queryForId(pedido_id);
        } catch (java.sql.SQLException e) {
            Timber.e(e, "erro recuperando pedido atual da base");
        }
    }

    /**
     * Binds every view and listener. It runs from onCreate and again after each "Lançar outro"
     * insert, so steps that would pile up on a second pass are guarded: the divider is added only
     * when none exists, and observers and subscriptions are dropped before they are made again.
     */
    private void initView() {
        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.requestFocus();

        spinnerErrorLayout = findViewById(R.id.activity_pedido_item_add_spinner_error);
        spinnerErrorLayout.setVisibility(View.GONE);

        ImageView closeLayout = findViewById(R.id.imageViewClose);
        closeLayout.setOnClickListener(view -> finish());

        recyclerPedidoItemAdd = findViewById(R.id.recyclerPedidoItemAdd);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerPedidoItemAdd.setLayoutManager(manager);
        recyclerPedidoItemAdd.setNestedScrollingEnabled(false);
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(),
                manager.getOrientation());
        // On a rerun the same RecyclerView already carries the divider, so this check keeps a
        // second one from being added.
        if (recyclerPedidoItemAdd.getItemDecorationCount() == 0) {
            recyclerPedidoItemAdd.addItemDecoration(divider);
        }
        // Shared by both item adapters. After an item in either list changes, the order is reread
        // from the database and both lists are rebuilt; errors are ignored.
        OnPedidoItemChange onPedidoItemChange = new OnPedidoItemChange() {
            @Override
            public void onChange() {
                setPedido(mPedido.getId());
                updateProductList();
            }

            @Override
            public void onError(String error) {
            }
        };

        completeAdapter = new PedidoAddEditItemAdapter(this, recyclerPedidoItemAdd, onPedidoItemChange, pedidoController);
        recyclerPedidoItemAdd.setAdapter(completeAdapter);

        recyclerContainer = findViewById(R.id.linearRecyclerPedidoItemAddContainer);

        // Second list that shows only the last matching item, using the white row layout;
        // updateProductList fills it.
        recyclerPedidoItemAddLast = findViewById(R.id.recyclerPedidoItemAddLast);
        recyclerPedidoItemAddLast.setLayoutManager(new LinearLayoutManager(this));
        recyclerPedidoItemAddLast.setNestedScrollingEnabled(false);
        lastItemAdapter = new PedidoAddEditItemAdapter(this, recyclerPedidoItemAddLast, onPedidoItemChange, pedidoController);
        lastItemAdapter.setLayoutId(R.layout.row_pedido_item_edit_white);
        recyclerPedidoItemAddLast.setAdapter(lastItemAdapter);


        TextView textViewNome = findViewById(R.id.textViewNome);
        textViewNome.setText(mProduto.getNome());

        TextView textViewCodigo = findViewById(R.id.textViewCodigoProduto);
        textViewCodigo.setText(getResources().getString(R.string.codigo, mProduto.getCodigo_online()));

        TextView textViewValorUnitario = findViewById(R.id.textViewValorUnitario);
        textViewValorUnitario.setText("R$" + BaseHelper.realFormat.format(mValorProduto));

        final CircleImageView imageViewProduto = findViewById(R.id.image);

        // Tries the large image file first and falls back to the small one. When neither file
        // exists, or the product has no image id, the round image is hidden.
        UUID imagem_produto_id = mProduto.getImagem_produto_id();
        if (imagem_produto_id != null) {
            File arquivoImage = imageController.getImage(imagem_produto_id, ImageController.ImageType.LARGE);
            if (!arquivoImage.exists()) {
                arquivoImage = imageController.getImage(imagem_produto_id, ImageController.ImageType.SMALL);
            }

            if (arquivoImage.exists()) {
                // The same decoded bitmap fills the round thumbnail and the larger product image
                // view. Tapping the thumbnail opens ZoomImageActivity with the image id under
                // "param_image".
                Bitmap myBitmap = BitmapFactory.decodeFile(arquivoImage.getAbsolutePath());
                imageViewProduto.setImageBitmap(myBitmap);
                ImageView imageViewPedidoItemAddProduto = findViewById(R.id.imageViewPedidoItemAddProduto);
                imageViewPedidoItemAddProduto.setImageDrawable(new BitmapDrawable(getResources(), myBitmap));
                imageViewProduto.setOnClickListener(view -> {
                    Intent i = new Intent(this, ZoomImageActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("param_image", imagem_produto_id);
                    i.putExtras(bd);
                    startActivity(i);
                });
            } else {
                Timber.d("file " + arquivoImage + " does not exist");
                imageViewProduto.setVisibility(View.GONE);
            }

        } else {
            imageViewProduto.setVisibility(View.GONE);
        }

        ImageView imageViewTipoProduto = findViewById(R.id.imageViewTipoProduto);
        TextView textViewTipoProduto = findViewById(R.id.textViewTipoProduto);
        View viewGrade = findViewById(R.id.viewGrade);

        // Only products with multiple options show the grade spinner. Otherwise spinnerGrade stays
        // unset, and insertItem reads it only when this same check is true.
        if (ProdutoHelper.isMultiplasOpcoes(mProduto)) {
            imageViewTipoProduto.setImageResource(R.drawable.ic_multiplas_opcoes_white_12dp);
            textViewTipoProduto.setText("Produto com múltiplas opções");

            spinnerGrade = findViewById(R.id.spinnerGrade);
            LinearLayout layoutGrade = findViewById(R.id.layoutGrade);
            layoutGrade.setVisibility(View.VISIBLE);

            try {
                List<ProdutoGradeModel> grades = DatabaseHelper.getInstace(this)
                        .getProdutoGradeDao()
                        .queryByProdutoID(mProduto.getId_produto());

                final GradeAdapter gradeAdapter = new GradeAdapter(this);
                gradeAdapter.setItems(grades);
                spinnerGrade.setAdapter(gradeAdapter);
                spinnerGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Choosing a grade clears the grade error and reloads stock, since stock
                        // is queried per grade.
                        mGradeSelected = gradeAdapter.getItem(i);
                        spinnerErrorLayout.setVisibility(View.GONE);
                        loadEstoque();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            } catch (java.sql.SQLException e) {
                Timber.d(e);
            }

        } else if (mProduto.getTipo_produto() == ProdutoModel.TIPO_PRODUTO_COM_KIT) {
            imageViewTipoProduto.setImageResource(R.drawable.ic_kit_produtos_white_12dp);
            textViewTipoProduto.setText("Kit de produtos");
        } else {
            imageViewTipoProduto.setImageResource(R.drawable.ic_produto_simples_white_12dp);
            textViewTipoProduto.setText("Produto simples");
        }

        try {
            List<MultiplicadorModel> multiplicadores = DatabaseHelper.getInstace(this)
                    .getMultiplicadorDao()
                    .queryByProdutoID(mProduto.getId());

            // The multiplier spinner appears only when the product has at least one multiplier. A
            // synthetic "UN" entry with quantity 1.0 and the default flag is put first and
            // selected, so the plain unit is always offered there.
            if (multiplicadores.size() > 0) {
                MultiplicadorModel defaultUnit = new MultiplicadorModel("UN", 1.0);
                defaultUnit.setDefaultUnit(true);
                multiplicadores.add(0, defaultUnit);

                spinnerMultiplicador = findViewById(R.id.spinnerMultiplicador);
                spinnerMultiplicadorErrorLayout = findViewById(R.id.activity_pedido_item_add_spinner_multiplicador_error);
                LinearLayout layoutGrade = findViewById(R.id.layoutUnidadeMedida);
                layoutGrade.setVisibility(View.VISIBLE);

                final MultiplicadorAdapter multiplicadorAdapter = new MultiplicadorAdapter(this);
                multiplicadorAdapter.setItems(multiplicadores);
                spinnerMultiplicador.setAdapter(multiplicadorAdapter);
                mMultiplicadorSelected = multiplicadores.get(0);
                spinnerMultiplicador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // A new multiplier changes both the stock text and the total, so both are
                        // refreshed.
                        mMultiplicadorSelected = multiplicadorAdapter.getItem(i);
                        spinnerMultiplicadorErrorLayout.setVisibility(View.GONE);
                        loadEstoque();
                        updateQuantidadeValor();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }

        } catch (java.sql.SQLException e) {
            Timber.d(e);
        }

        mTextViewEstoque = findViewById(R.id.textViewEstoque);
        loadEstoque();
        mEditTextQuantidade = findViewById(R.id.editTextQuantidade);

        // The product's formatted value for 1 becomes the starting quantity; commas become dots so
        // the text fits the numeric field's decimal separator.
        String formattedQuantidade = mProduto
                .getFormattedQuantidade(1.0)
                .replaceAll(",", ".");
        mEditTextQuantidade.setText(formattedQuantidade);
        // Whole-number products get a plain number keyboard and no filter. Decimal products also
        // accept a decimal point, with DecimalDigitsInputFilter given 5 and the unit's decimal
        // places.
        mEditTextQuantidade.setInputType(InputType.TYPE_CLASS_NUMBER | (isDecimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        mEditTextQuantidade.setFilters(isDecimal ? new InputFilter[]{
                new DecimalDigitsInputFilter(5, mProduto.getUnidade_medida().getCasas_decimais())
        } : new InputFilter[]{});
        mEditTextQuantidade.requestFocus();

        mImageViewLessQuantidade = findViewById(R.id.imageViewLessQuantidade);
        // Lowers the value by one only while it is above 1: 1 stays 1, 3 becomes 2, and 1.5
        // becomes 0.5. The cursor is moved to the end after the text is replaced.
        mImageViewLessQuantidade.setOnClickListener(view -> {
            double quantidade = getQuantidade();
            if (quantidade > 1.0) {
                setQuantidade(quantidade - 1.0);
            }
            mEditTextQuantidade.setSelection(mEditTextQuantidade.getText().toString().length());
        });

        mImageViewPlusQuantidade = findViewById(R.id.imageViewPlusQuantidade);
        // Raises the value by one with no upper bound. An unreadable field counts as 0 in
        // getQuantidade, so one press turns it into 1.
        mImageViewPlusQuantidade.setOnClickListener(view -> {
            double quantidade = getQuantidade();
            setQuantidade(quantidade + 1.0);
            mEditTextQuantidade.setSelection(mEditTextQuantidade.getText().toString().length());
        });

        mTextViewUnidadeValor = findViewById(R.id.textViewUnidadeValor);
        mTextViewValor = findViewById(R.id.textViewValor);

        // The percent discount is limited to 0–100 by MinMaxInputFilter and takes
        // DecimalDigitsInputFilter(3, 2). Like the value discount and item value below, its text
        // may later be rewritten by the view model observers.
        mEditTextPercentualDesconto = findViewById(R.id.editTextPercentualDesconto);
        mEditTextPercentualDesconto.setText("0");
        mEditTextPercentualDesconto.setFilters(new InputFilter[]{
                new MinMaxInputFilter(0.0, 100.0),
                new DecimalDigitsInputFilter(3, 2)});

        mEditTextValorDesconto = findViewById(R.id.editTextValorDesconto);
        mEditTextValorDesconto.setText("0,00");

        mEditTextValorItem = findViewById(R.id.editTextValorItem);
        // The item value starts at the rounded unit price, formatted with BaseHelper.realFormat.
        mEditTextValorItem.setText(BaseHelper.realFormat.format(mValorProduto));

        mButtonLancarOutro = findViewById(R.id.buttonLancarOutro);
        // Hides the keyboard, schedules a scroll toward the item list 200 ms later, then inserts
        // with outro set, so the form is rebuilt for the next item instead of closing.
        mButtonLancarOutro.setOnClickListener(view -> {
            hideSoftKeyboard(this, view);
            mainLayout.postDelayed(() -> scrollToFirstItem(), 200);
            insertItem(true);
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(PedidoItemAddActivity.this, view);
                insertItem(false);
            }
        };

        mButtonLancar = findViewById(R.id.buttonLancar);
        mButtonLancar.setOnClickListener(onClickListener);

        imageViewInfoIconeaddpedido = findViewById(R.id.imageViewInfoIconeaddpedido);
        imageViewInfoIconeaddpedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tooltip below the info icon. It closes on a touch inside or outside or after
                // 5000 ms, and appears after an 800 ms delay.
                Tooltip.make(PedidoItemAddActivity.this,
                        new Tooltip.Builder()
                        .withStyleId(R.style.ToolTipLayoutHVStyle)
                        .anchor(imageViewInfoIconeaddpedido, Tooltip.Gravity.BOTTOM)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(true, false)
                                .outsidePolicy(true, false), 5000)
                        .activateDelay(800)
                        .text(getString(R.string.activity_pedido_variacao_valor_item))
                        .maxWidth(700)
                        .withArrow(true)
                        .withOverlay(false)
                        .build())
                        .show();
            }
        });


        // Draws the unit line and total once with the fresh quantity, before the text
        // subscriptions below exist.
        updateQuantidadeValor();

        mEditTextObservacao = findViewById(R.id.activity_pedido_item_add_observacao);
        mEditTextObservacao.setText("");


        // initView runs again after "Lançar outro", so the observers and subscriptions of the last
        // run are dropped before they are made again.
        valorModel.getDescontoDescription().removeObservers(this);
        valorModel.getPercentualDescontoDescription().removeObservers(this);
        valorModel.getValorItemDescription().removeObservers(this);
        compositeDisposable.clear();
        // Each description LiveData writes back into its own field through TaggedObserver. Using
        // this activity as the owner ties the observers to its lifecycle.
        valorModel.getDescontoDescription().observe(this, new TaggedObserver(mEditTextValorDesconto));
        valorModel.getPercentualDescontoDescription().observe(this, new TaggedObserver(mEditTextPercentualDesconto));
        valorModel.getValorItemDescription().observe(this, new TaggedObserver(mEditTextValorItem));

        // The getTag() filter drops events caused by TaggedObserver's own writes, so a value
        // coming from the model is not sent back into it. After each typed change, the value
        // discount and the item value are also reformatted as money.
        compositeDisposable.add(
                RxTextView.textChangeEvents(mEditTextValorDesconto)
                        .filter(it -> mEditTextValorDesconto.getTag() == null)
                        .subscribe(it -> {
                            valorModel.updateDesconto(it.text().toString());
                            updateValorDescription(mEditTextValorDesconto);
                        })
        );

        compositeDisposable.add(
                RxTextView.textChangeEvents(mEditTextPercentualDesconto)
                        .filter(it -> mEditTextPercentualDesconto.getTag() == null)
                        .subscribe(it -> {
                            valorModel.updatePercentualDesconto(it.text().toString());
                        })
        );

        compositeDisposable.add(
                RxTextView.textChangeEvents(mEditTextValorItem)
                        .filter(it -> mEditTextValorItem.getTag() == null)
                        .subscribe(it -> {
                            valorModel.updateValorItem(it.text().toString());
                            updateValorDescription(mEditTextValorItem);
                        })
        );

        // Quantity edits only redraw the totals; the quantity is not passed to the view model.
        compositeDisposable.add(
                RxTextView.textChangeEvents(mEditTextQuantidade)
                        .subscribe(it -> {
                            updateQuantidadeValor();
                        })
        );

        // When a discount or value field gains focus, the page scrolls down to the bottom of the
        // Lançar button after 200 ms. On any focus change the model's updateDescriptions runs, and
        // TaggedObserver writes whatever the description LiveData then emit only into fields that
        // are not focused.
        View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> {
            if (hasFocus) {
                mainLayout.postDelayed(() -> mainLayout.smoothScrollTo(0, mButtonLancar.getBottom()), 200);
            }
            valorModel.updateDescriptions();
        };

        mEditTextValorDesconto.setOnFocusChangeListener(focusChangeListener);
        mEditTextPercentualDesconto.setOnFocusChangeListener(focusChangeListener);
        mEditTextValorItem.setOnFocusChangeListener(focusChangeListener);

        // Fills both item lists from the current order.
        updateProductList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the text-change subscriptions when the activity is destroyed; the LiveData
        // observers are removed by the lifecycle owner itself.
        compositeDisposable.clear();
    }

    /**
     * Rewrites the field with MoneyHelper.formatMoney's output only when it differs. Because the
     * tag is null here, setText fires the same subscription again; that second pass finds the text
     * already formatted and stops, so this check is what ends the loop. The cursor then moves to
     * the end of the new text.
     */
    private void updateValorDescription(EditText view) {
        String value = view.getText().toString();
        String texto = moneyHelper.formatMoney(value, false);

        if (!value.equals(texto)) {
            view.setText(texto);
            view.setSelection(texto.length());
        }
    }

    /**
     * Scrolls so the item list's top lands about 150 dp above the bottom of the screen. With a
     * list top at 2000 px, a 1920 px screen and a density of 3 (150 dp = 450 px), the target is
     * 2000 − 1920 + 450 = 530.
     */
    private void scrollToFirstItem() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenHeight = displaymetrics.heightPixels;
        int scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                getResources().getDisplayMetrics());

        mainLayout.smoothScrollTo(0, recyclerContainer.getTop() - screenHeight + scrollOffset);
    }

    /**
     * Keeps only the items whose product has the same id_produto as this one and skips items
     * without a product, so other products of the order are not listed. The whole block is hidden
     * when nothing matches.
     */
    private void updateProductList() {
        ArrayList<PedidoItemModel> pedidoItensComplete = new ArrayList<>(mPedido.getItens());
        ArrayList<PedidoItemModel> pedidoItensFiltered = new ArrayList<>();
        for (PedidoItemModel item : pedidoItensComplete) {
            ProdutoModel produto = item.getProduto();
            if (produto != null && produto.getId_produto() == mProduto.getId_produto()) {
                pedidoItensFiltered.add(item);
            }
        }

        recyclerContainer.setVisibility(pedidoItensFiltered.isEmpty() ? View.GONE : View.VISIBLE);
        completeAdapter.setItems(pedidoItensFiltered);
        completeAdapter.notifyDataSetChanged();

        int count = pedidoItensFiltered.size();
        // The last-item card shows only when there are two or more matching items. It then holds a
        // one-element subList view of the last item; for example, 3 items give subList(2, 3).
        boolean hideLast = count < 2;
        findViewById(R.id.cardViewLastItem).setVisibility(hideLast ? View.GONE : View.VISIBLE);
        List<PedidoItemModel> lastItem = hideLast ? new ArrayList<>() : pedidoItensFiltered.subList(count - 1, count);
        lastItemAdapter.setItems(lastItem);
        lastItemAdapter.notifyDataSetChanged();
    }

    /**
     * Queries stock by product, grade and the order's branch, using grade id 1 when no grade is
     * selected. Each returned row overwrites the text, so the last row's quantity is shown, and an
     * empty result leaves the text blank.
     */
    private void loadEstoque() {
        try {
            int idProdutoGrade = mGradeSelected != null ? mGradeSelected.getId_produto_grade() : 1;
            List<EstoqueModel> estoques = DatabaseHelper.getInstace(this)
                    .getEstoqueDao()
                    .queryByProdutoID(mProduto.getId_produto(), idProdutoGrade, mPedido.getFilial().getId_filial());

            mTextViewEstoque.setText("");
            for (EstoqueModel estoque : estoques) {
                String formattedEstoque = mProduto.getFormattedQuantidade(estoque.getQuantidade());
                mTextViewEstoque.setText(getResources().getString(R.string.quantidade_filial, formattedEstoque, mProduto.getUnidade_medida().getSigla(), mPedido.getFilial().getApelido()));
            }
        } catch (java.sql.SQLException e) {
            Timber.d(e);
        }
    }

    /**
     * Inserts only when a multiple-options product has a grade. Otherwise the grade error shows
     * and the page scrolls to 100 px above the spinner. The unit price and the discount are passed
     * separately, and the callback either rebuilds the form for another item or returns RESULT_OK
     * and closes.
     */
    private void insertItem(boolean outro) {
        boolean hasError = ProdutoHelper.isMultiplasOpcoes(mProduto) && mGradeSelected == null;
        spinnerErrorLayout.setVisibility(hasError ? View.VISIBLE : View.GONE);

        if (hasError) {
            mainLayout.smoothScrollTo(0, spinnerGrade.getTop() - 100);
        } else {
            // Refreshes the model's descriptions before getDesconto is read for the insert.
            valorModel.updateDescriptions();
            pedidoController.insertItem(this, mPedido, mProduto, mGradeSelected, mMultiplicadorSelected, getQuantidade(), this.mValorProduto, getDesconto(), mEditTextObservacao.getText().toString(), new OnPedidoItemChange() {
                @Override
                public void onChange() {
                    if (outro) {
                        // The order is reread first so the rebuilt form lists the item just added.
                        setPedido(mPedido.getId());
                        initView();
                    } else {
                        Intent resultIntent = new Intent();
                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    // Failures are shown as a short toast and the form is left unchanged.
                    Toast.makeText(PedidoItemAddActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Accepts either a comma or a dot as the decimal separator. Empty or unreadable text gives 0,
     * which also makes the shown total 0.
     */
    private double getQuantidade() {
        double result = 0;
        try {
            result = Double.parseDouble(mEditTextQuantidade.getText().toString().replace(',', '.'));
        } catch (Exception e) {
            Timber.d(e);
        }
        return result;
    }

    /**
     * Formats through the product so the value keeps its decimal places, swaps commas for dots,
     * and redraws the totals. The setText also fires the quantity subscription, so the totals are
     * computed twice.
     */
    private void setQuantidade(Double quantidade) {
        String valueStr = mProduto.getFormattedQuantidade(quantidade);
        mEditTextQuantidade.setText(valueStr.replaceAll(",", "."));

        updateQuantidadeValor();
    }

    /**
     * The discount is per unit, as read from the view model; updateQuantidadeValor subtracts it
     * from the unit price.
     */
    private double getDesconto() {
        return valorModel.getDesconto();
    }

    /**
     * Builds the unit line and the total. A multiplier counts only when it is set, is not the
     * default entry and its quantity is not 1. In that case the line shows the quantity formatted
     * through the multiplier, the unit sign, and then the raw quantity with the multiplier's sign
     * in brackets, and the total is multiplied by the multiplier's quantity.
     */
    private void updateQuantidadeValor() {
        double quantidade = getQuantidade();
        double desconto = getDesconto();
        // Discount as a percent of the unit price: a price of 10.00 with 2.00 off gives 100 −
        // (8.00 × 100) / 10.00 = 20.
        double descontoPercent = 100 - ((mValorProduto - desconto) * 100) / mValorProduto;

        double result;
        StringBuilder builder = new StringBuilder();

        String quantidadeStr = mProduto.getFormattedQuantidade(quantidade);

        builder.append((mMultiplicadorSelected != null && mMultiplicadorSelected.getQuantidade() != 1.0f && !mMultiplicadorSelected.getDefaultUnit()) ? mProduto.getFormattedQuantidade(quantidade, mMultiplicadorSelected) : quantidadeStr);
        builder.append(" ");
        builder.append(mProduto.getUnidade_medida().getSigla());

        if (mMultiplicadorSelected != null && mMultiplicadorSelected.getQuantidade() != 1.0f && !mMultiplicadorSelected.getDefaultUnit()) {
            builder.append(" (");
            builder.append(mProduto.getFormattedQuantidade(quantidade));
            builder.append(" ");
            builder.append(mMultiplicadorSelected.getSigla());
            builder.append(")");
        }

        builder.append(" x R$");
        builder.append(BaseHelper.realFormat.format(mValorProduto - desconto));
        // The gross price and the percent are shown only when there is a discount.
        if (desconto > 0) {
            builder.append(" (Bruto R$");
            builder.append(BaseHelper.realFormat.format(mValorProduto));
            builder.append(" - desc. ");
            builder.append(BaseHelper.percentFormat.format(descontoPercent));
            builder.append("%)");
        }
        mTextViewUnidadeValor.setText(builder.toString());

        // Example: quantity 2 at 10.00 with 2.00 off gives 2 × 8.00 = 16.00; with a multiplier
        // whose quantity is 12 it becomes 2 × 12 × 8.00 = 192.00.
        result = quantidade * (mValorProduto - desconto);
        if (mMultiplicadorSelected != null && mMultiplicadorSelected.getQuantidade() != 1.0f && !mMultiplicadorSelected.getDefaultUnit()) {
            result = (quantidade * mMultiplicadorSelected.getQuantidade()) * (mValorProduto - desconto);
        }

        // The total is rounded to whole cents before formatting, so a result of 16.0 becomes 1600
        // and is shown as 16.00.
        int roundedResult = (int) Math.round(result * 100);
        mTextViewValor.setText("R$" + BaseHelper.realFormat.format(roundedResult / 100.0d));
    }

    /**
     * Writes a model description into one field, but only while the user is not editing that
     * field, so this observer never overwrites typing. The tag is non-null only during
     * setTextKeepState, which is exactly when the Rx filters in initView see the change and drop
     * it.
     */
    private class TaggedObserver implements Observer<String> {
        private final TextView textView;

        public TaggedObserver(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onChanged(String value) {
            if (!textView.isFocused()) {
                textView.setTag(value);
                textView.setTextKeepState(value);
                textView.setTag(null);
            }

            // The totals are redrawn on every emission, whether the field is focused or not.
            updateQuantidadeValor();
        }
    }
}
