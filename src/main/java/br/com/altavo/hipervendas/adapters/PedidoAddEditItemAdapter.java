/*
 * Binds order items into list rows that show the name, a quantity line with the net unit price and
 * discount breakdown, an optional variation and note, and the final value. An item flagged as
 * editing also gets an inline editor. The shared three-dots popup either deletes the item through
 * PedidoController or flags it as editing and rebinds its row, so that onBindViewHolder calls
 * itemEdit. In the editor, typing in the discount, percent and item value fields feeds a
 * PedidoItemValorViewModel, whose description LiveData push text back into the fields through
 * TaggedObserver. Saving copies quantity, discount and note into the item and calls updateItem.
 * valorModelMap records which holder observes each model, so setItems can detach those observers
 * before the list is replaced.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.controllers.PedidoController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DecimalDigitsInputFilter;
import br.com.altavo.hipervendas.helpers.IsDecimal;
import br.com.altavo.hipervendas.helpers.MinMaxInputFilter;
import br.com.altavo.hipervendas.helpers.MoneyHelper;
import br.com.altavo.hipervendas.helpers.PedidoItemValorViewModel;
import br.com.altavo.hipervendas.helpers.ProdutoHelper;
import br.com.altavo.hipervendas.interfaces.OnPedidoItemChange;
import br.com.altavo.hipervendas.model.PedidoItemModel;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class PedidoAddEditItemAdapter extends RecyclerView.Adapter<PedidoAddEditItemAdapter.ViewHolderPedidoItem> {
    /**
     * Built once in enableClicks and set on every row's three-dots icon; it finds its row from the
     * view hierarchy instead of capturing a position.
     */
    private View.OnClickListener mThreeDotsClick;
    private Context mContext;
    private List<PedidoItemModel> mDataSet;
    private RecyclerView mRecyclerView;
    private final OnPedidoItemChange mOnPedidoItemChange;
    private final PedidoController pedidoController;
    /**
     * Entries are added in itemEdit and removed in removeOldObservers; the map is what lets
     * setItems find and undo every observeForever registration.
     */
    private Map<PedidoItemValorViewModel, ViewHolderPedidoItem> valorModelMap = new HashMap<>();
    /**
     * Read only in onCreateViewHolder, so setLayoutId affects holders created afterwards. Any
     * layout used must contain the ids the holder constructor looks up, since mTextViewValorDe is
     * used right away.
     */
    private int layoutId = R.layout.row_pedido_item_edit;
    private IsDecimal isDecimal = new IsDecimal();
    private MoneyHelper moneyHelper = new MoneyHelper();

    /**
     * Non-static so it can reach the adapter's helpers, controller, map, context and
     * notifyItemChanged.
     */
    class ViewHolderPedidoItem extends RecyclerView.ViewHolder {
        private PedidoItemModel mItem;
        private TextView mTextViewLine2;
        private TextView mTextViewLine3;
        private TextView mTextViewNome;
        private TextView mTextViewValorDe;
        private TextView mTextViewValorPor;
        private ImageView mImageViewThreeDots;

        private EditText mEditTextQuantidade;
        private View mButtonSalvarEdicao;
        private ImageView mImageViewLessQuantidade;
        private ImageView mImageViewPlusQuantidade;
        private EditText mEditTextPercentualDesconto;
        private EditText mEditTextValorDesconto;
        private EditText mEditTextValorItem;
        private View mConstraintLayoutEdit;
        private final TextView mTextViewObservacao;
        private final EditText mEditTextItemObservacao;

        /**
         * Holds the Rx text-change subscriptions of the current edit session; cleared when editing
         * restarts and when the view is recycled.
         */
        private CompositeDisposable compositeDisposable = new CompositeDisposable();
        /**
         * Model of the current edit session; null until itemEdit first runs on this holder.
         */
        private PedidoItemValorViewModel valorModel;

        private ViewHolderPedidoItem(View view) {
            super(view);

            mTextViewNome = view.findViewById(R.id.textViewNome);
            mTextViewLine2 = view.findViewById(R.id.textViewCodigo);
            mTextViewLine3 = view.findViewById(R.id.textViewQuantidade);
            mTextViewValorDe = view.findViewById(R.id.textViewValorDe);
            mTextViewObservacao = view.findViewById(R.id.textViewObservacaoItem);
            mEditTextItemObservacao = view.findViewById(R.id.editTextItemObservacao);
            mTextViewValorDe.setPaintFlags(mTextViewValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTextViewValorPor = view.findViewById(R.id.textViewValorPor);
            mImageViewThreeDots = view.findViewById(R.id.imageViewThreeDots);

            mConstraintLayoutEdit = view.findViewById(R.id.constraintLayoutEdit);
            mButtonSalvarEdicao = view.findViewById(R.id.buttonSalvarEdicao);
            mEditTextQuantidade = view.findViewById(R.id.editTextQuantidade);
            mImageViewLessQuantidade = view.findViewById(R.id.imageViewLessQuantidade);
            mImageViewPlusQuantidade = view.findViewById(R.id.imageViewPlusQuantidade);
            mEditTextPercentualDesconto = view.findViewById(R.id.editTextPercentualDesconto);
            mEditTextValorDesconto = view.findViewById(R.id.editTextValorDesconto);
            mEditTextValorItem = view.findViewById(R.id.editTextValorItem);

        }

        /**
         * Reformats the field with formatMoney and writes it back only when the text changed,
         * putting the cursor at the end. The write raises another text event, and the equality
         * check ends that cycle once formatting no longer changes the text.
         */
        private void updateValorDescription(EditText editText) {
            String value = editText.getText().toString();
            String newValue = moneyHelper.formatMoney(value, false);
            if (!value.equals(newValue)) {
                editText.setText(newValue);
                editText.setSelection(newValue.length());
            }
        }

        /**
         * Old observers and subscriptions are dropped first because a recycled holder may still be
         * wired to a previous item's model, which would otherwise keep writing into these fields.
         */
        private void itemEdit(PedidoItemModel item) {
            removeOldObservers(valorModel, this);
            compositeDisposable.clear();
            // New observer instances are created only after removeOldObservers, which needs the
            // previous instances to detach them.
            valorItemObserver = new TaggedObserver(mEditTextValorItem);
            valorDescontoObserver = new TaggedObserver(mEditTextValorDesconto);
            valorPercentualDescontoObserver = new TaggedObserver(mEditTextPercentualDesconto);
            // A null tag means the change came from the user; TaggedObserver sets a tag while it
            // writes, so these filters skip its writes and the model is not fed its own output.
            compositeDisposable.add(RxTextView.textChangeEvents(mEditTextValorDesconto)
                    .filter(event -> mEditTextValorDesconto.getTag() == null)
                    .subscribe(event -> {
                        // The lambdas read valorModel when an event arrives, and it is still null
                        // on a holder's first edit until the model is created below.
                        if (valorModel != null) {
                            valorModel.updateDesconto(event.text().toString());
                        }
                        updateValorDescription(mEditTextValorDesconto);
                    }));
            compositeDisposable.add(RxTextView.textChangeEvents(mEditTextPercentualDesconto)
                    .filter(event -> mEditTextPercentualDesconto.getTag() == null)
                    .subscribe(event -> {
                        if (valorModel != null) {
                            valorModel.updatePercentualDesconto(event.text().toString());
                        }
                    }));
            compositeDisposable.add(RxTextView.textChangeEvents(mEditTextValorItem)
                    .filter(event -> mEditTextValorItem.getTag() == null)
                    .subscribe(event -> {
                        if (valorModel != null) {
                            valorModel.updateValorItem(event.text().toString());
                        }
                        updateValorDescription(mEditTextValorItem);
                    }));

            // Runs on both gaining and losing focus. TaggedObserver skips the focused field, so
            // asking the model to update its descriptions here gives a field that was skipped a
            // chance to be refreshed.
            View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> {
                valorModel.updateDescriptions();
            };

            mEditTextValorDesconto.setOnFocusChangeListener(onFocusChangeListener);
            mEditTextPercentualDesconto.setOnFocusChangeListener(onFocusChangeListener);
            mEditTextValorItem.setOnFocusChangeListener(onFocusChangeListener);
            // Seeded with the item's unit value and unit discount in multiplier terms.
            valorModel = new PedidoItemValorViewModel(item.getValorUnitarioMultiplicador(), item.getValorDescontoUnitarioMultiplicador());
            // observeForever has no lifecycle owner, so these stay registered until
            // removeObserver; the map entry below lets setItems remove them.
            valorModel.getPercentualDescontoDescription().observeForever(valorPercentualDescontoObserver);
            valorModel.getValorItemDescription().observeForever(valorItemObserver);
            valorModel.getDescontoDescription().observeForever(valorDescontoObserver);
            valorModelMap.put(valorModel, this);
            mItem = item;
            // Shown with a dot as decimal separator; getQuantidade and setQuantidade use the same
            // replacement.
            String formattedQuantidade = item.getFormattedQuantidade().replace(',', '.');
            mEditTextQuantidade.setText(formattedQuantidade);
            mConstraintLayoutEdit.setVisibility(View.VISIBLE);

            // Decimal input only when IsDecimal says so for this item, limited by the unit's
            // casas_decimais. Otherwise an empty filter array is set, so a recycled holder does
            // not keep a decimal filter from another item.
            boolean isDecimal = PedidoAddEditItemAdapter.this.isDecimal.isDecimal(mItem);
            int flags = isDecimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0;
            mEditTextQuantidade.setInputType(InputType.TYPE_CLASS_NUMBER | flags);
            mEditTextQuantidade.setFilters(isDecimal ?
                    new InputFilter[]{new DecimalDigitsInputFilter(5, item.getProduto().getUnidade_medida().getCasas_decimais())} :
                    new InputFilter[]{} //clean filters
            );
            // Percent input is limited to the range 0 to 100, with DecimalDigitsInputFilter(3, 2).
            mEditTextPercentualDesconto.setFilters(new InputFilter[]{
                    new MinMaxInputFilter(0.0, 100.0),
                    new DecimalDigitsInputFilter(3, 2),
            });

            mImageViewLessQuantidade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Double quantidade = getQuantidade();
                    // Decreases only when the value is above 1: 2 becomes 1, 1 stays, 1.5 becomes
                    // 0.5. The cursor goes to the end either way.
                    if (quantidade > 1) {
                        setQuantidade(item, quantidade - 1);
                    }
                    mEditTextQuantidade.setSelection(mEditTextQuantidade.getText().toString().length());
                }
            });

            mImageViewPlusQuantidade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Double quantidade = getQuantidade();
                    // No upper bound; unparsable text reads as 0, so the field becomes 1.
                    setQuantidade(item, quantidade + 1);
                    mEditTextQuantidade.setSelection(mEditTextQuantidade.getText().toString().length());
                }
            });

            mButtonSalvarEdicao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is changed before updateItem runs; mItem passed below is the same
                    // object, set in itemEdit.
                    item.setQuantidade(getQuantidade());
                    double desconto = getDesconto();
                    // With a multiplier, the model's discount is divided by the multiplier
                    // quantity before it is stored: 6.0 with a multiplier quantity of 12 stores
                    // 0.5.
                    item.setValor_desconto_unitario(item.getMultiplicador() == null ? desconto : desconto / item.getMultiplicador().getQuantidade());
                    String observacao = mEditTextItemObservacao.getText().toString();
                    item.setObservacao(observacao);
                    pedidoController.updateItem(PedidoAddEditItemAdapter.this.mContext, ViewHolderPedidoItem.this.mItem, new OnPedidoItemChange() {
                        @Override
                        public void onChange() {
                            // Clearing the flag and rebinding makes onBindViewHolder collapse the
                            // editor. The position is read when the callback runs, not when the
                            // listener was set.
                            item.setEditing(false);
                            notifyItemChanged(getAdapterPosition());
                            mOnPedidoItemChange.onChange();
                        }

                        @Override
                        public void onError(String message) {
                            // The editing flag stays set, so the editor remains open, and the
                            // values already written into the item are kept.
                            Toast.makeText(PedidoAddEditItemAdapter.this.mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        /**
         * Commas are turned into dots before parsing; any failure, such as empty text, is logged
         * and yields 0.
         */
        private double getQuantidade() {
            double quantidade = 0;
            try {
                quantidade = Double.parseDouble(mEditTextQuantidade.getText().toString().replace(',', '.'));
            } catch (Exception e) {
                Timber.d(e);
            }
            return quantidade;
        }

        private void setQuantidade(PedidoItemModel item, Double quantidade) {
            // The product formatter may use a comma; it is turned into a dot to match the field's
            // format and getQuantidade.
            String s = item.getProduto().getFormattedQuantidade(quantidade).replace(',', '.');
            mEditTextQuantidade.setText(s);
        }

        /**
         * Only called from the save button, which itemEdit sets up after the model exists.
         */
        private double getDesconto() {
            return valorModel.getDesconto();
        }

        /**
         * Replaced on each itemEdit; removeOldObservers reads them to detach from the old model,
         * so they must still hold the old instances when it runs.
         */
        private Observer<String> valorItemObserver;
        private Observer<String> valorDescontoObserver;
        private Observer<String> valorPercentualDescontoObserver;

        // Pushes model descriptions into the field; the tag marks the change so the text watchers ignore it
        private class TaggedObserver implements Observer<String> {

            private final TextView textView;

            public TaggedObserver(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void onChanged(String value) {
                // A focused field is left alone so a recalculation does not overwrite what the
                // user is typing.
                if (textView.isFocused()) {
                    return;
                }

                // The tag is set while setTextKeepState fires the text watchers, so the Rx filters
                // skip this write; clearing it afterwards lets later typing through.
                // setTextKeepState keeps the cursor state.
                textView.setTag(value);
                textView.setTextKeepState(value);
                textView.setTag(null);
            }
        }

    }

    /**
     * Does nothing for a null model, the case on a holder's first edit; otherwise detaches the
     * holder's current three observers and forgets the map entry.
     */
    private void removeOldObservers(@Nullable PedidoItemValorViewModel oldModel, ViewHolderPedidoItem viewHolder) {
        if (oldModel != null) {
            oldModel.getValorItemDescription().removeObserver(viewHolder.valorItemObserver);
            oldModel.getDescontoDescription().removeObserver(viewHolder.valorDescontoObserver);
            oldModel.getPercentualDescontoDescription().removeObserver(viewHolder.valorPercentualDescontoObserver);
            valorModelMap.remove(oldModel);
        }
    }

    public PedidoAddEditItemAdapter(Context context, RecyclerView recyclerView, OnPedidoItemChange onPedidoItemChange, PedidoController pedidoController) {
        mContext = context;
        mRecyclerView = recyclerView;
        mOnPedidoItemChange = onPedidoItemChange;
        this.pedidoController = pedidoController;
        // The three-dots listener is built once here and shared by all rows.
        enableClicks(onPedidoItemChange);
    }

    public void setItems(List<PedidoItemModel> items) {
        // The entries are copied first because removeOldObservers removes from valorModelMap, and
        // changing the map while iterating it directly would throw
        // ConcurrentModificationException. No notify call is made here.
        List<Map.Entry<PedidoItemValorViewModel, ViewHolderPedidoItem>> entrySet = new ArrayList<>();
        entrySet.addAll(valorModelMap.entrySet());
        for (Map.Entry<PedidoItemValorViewModel, ViewHolderPedidoItem> it : entrySet) {
            removeOldObservers(it.getKey(), it.getValue());
        }
        mDataSet = items;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolderPedidoItem holder) {
        // Only the Rx subscriptions are cleared; model observers stay attached until the next
        // itemEdit on this holder or setItems.
        holder.compositeDisposable.clear();
    }

    @Override
    public ViewHolderPedidoItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutId, parent, false);

        return new ViewHolderPedidoItem(v);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolderPedidoItem holder, final int position) {
        final PedidoItemModel item = mDataSet.get(position);

        holder.mTextViewNome.setText(item.getNome());
        StringBuilder quantityBuilder = new StringBuilder();
        // With a multiplier the line reads quantity, multiplier sigla, the quantity in base units
        // with the unit sigla, then the net multiplier price. Without one, the net price subtracts
        // getValor_desconto_unitario.
        if (item.getMultiplicador() != null) {
            quantityBuilder.append(item.getFormattedQuantidade())
                    .append(" ")
                    .append(item.getMultiplicador().getSigla())
                    .append(" (")
                    .append(item.getFormattedQuantidadeComMultiplicador())
                    .append(item.getProduto().getUnidade_medida().getSigla())
                    .append(") x R$")
                    .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador() - item.getValorDescontoUnitarioMultiplicador()));
        } else {
            quantityBuilder.append(item.getFormattedQuantidade())
                    .append(" ")
                    .append(item.getProduto().getUnidade_medida().getSigla())
                    .append(" x R$")
                    .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador() - item.getValor_desconto_unitario()));
        }

        // The percent is 100 minus net times 100 over gross: gross 10.00 and discount 2.50 give
        // 100 - 750 / 10 = 25.
        if (item.getValor_desconto_unitario() > 0) {
            holder.mTextViewValorDe.setVisibility(View.VISIBLE);
            holder.mTextViewValorDe.setText(BaseHelper.realFormat.format(item.getValorCheioItem()));
            quantityBuilder.append(" (Bruto R$")
                    .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador()))
                    .append(" - desc. ")
                    .append(BaseHelper.percentFormat.format(100 - ((item.getValorUnitarioMultiplicador() - item.getValorDescontoUnitarioMultiplicador()) * 100 / item.getValorUnitarioMultiplicador())))
                    .append("%)");
        } else {
            holder.mTextViewValorDe.setVisibility(View.GONE);
        }
        String observacao = item.getObservacao();
        // observacao must be non-null, as isEmpty is called on it.
        boolean hasObservacao = !observacao.isEmpty();
        boolean hasVariacao = ProdutoHelper.isMultiplasOpcoes(item.getProduto()) && item.getGrade() != null;

        if (hasVariacao) {
            holder.mTextViewLine2.setText("Variação: " + item.getGrade().getNome());
        }

        // htmlEncode escapes the note so its characters are not read as markup inside the bold
        // tag.
        String observacaoText = "Observação: <b>" + TextUtils.htmlEncode(observacao) + "</b>";
        holder.mTextViewObservacao.setText(Html.fromHtml(observacaoText));

        holder.mEditTextItemObservacao.setText(observacao);

        holder.mTextViewObservacao.setVisibility(hasObservacao ? View.VISIBLE : View.GONE);
        holder.mTextViewLine2.setVisibility(hasVariacao ? View.VISIBLE : (hasObservacao ? View.GONE : View.INVISIBLE));

        holder.mTextViewLine3.setText(quantityBuilder.toString());
        holder.mTextViewValorPor.setText(BaseHelper.realFormat.format(item.getValorItem()));


        // Holders are recycled, so a row not being edited must collapse the editor explicitly.
        if (item.getEditing()) {
            holder.itemEdit(item);
        } else {
            holder.mConstraintLayoutEdit.setVisibility(View.GONE);
        }

        holder.mImageViewThreeDots.setOnClickListener(mThreeDotsClick);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private void enableClicks(OnPedidoItemChange onPedidoItemChange) {
        mThreeDotsClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes the icon's grandparent is a direct child of the RecyclerView; a
                // different nesting in the row layout would give a wrong or missing position.
                final int itemPosition = mRecyclerView.getChildLayoutPosition((View) view.getParent().getParent());
                final PedidoItemModel pedidoItem = mDataSet.get(itemPosition);

                PopupMenu popup = new PopupMenu(mContext, view);

                popup.inflate(R.menu.menu_pedido_item);

                // MenuPopupHelper shows the popup's menu with icons forced on; popup.show() itself
                // is never called.
                MenuPopupHelper menuHelper = new MenuPopupHelper(mContext, (MenuBuilder) popup.getMenu(), view);

                menuHelper.setForceShowIcon(true);
                menuHelper.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Delete reports through the outer onPedidoItemChange; edit flags the item
                        // and rebinds its row to open the editor. Every id returns true.
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                pedidoController.deleteItem(mContext, pedidoItem, onPedidoItemChange);
                                break;
                            case R.id.action_edit:
                                pedidoItem.setEditing(true);
                                mRecyclerView.getAdapter().notifyItemChanged(itemPosition);
                                break;
                        }
                        return true;
                    }
                });
            }
        };
    }
}
