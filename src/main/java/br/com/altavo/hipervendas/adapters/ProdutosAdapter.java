/*
 * Lists products with their name, code, stock quantity and unit, sale price and a type icon, and
 * highlights products that have a pedido id. Each product's thumbnail lives in a MutableLiveData
 * cached in imagesMap under the product id. A view holder observes the LiveData of the product it
 * currently shows and swaps observers when it is rebound. Bitmaps are decoded on an IO thread or
 * on the main thread, depending on backgroundImageLoad, and are held through a SoftReference. When
 * memory pressure clears a bitmap, the next bind of that product loads it again. Clicks on a row's
 * clickable area pass the bound product to OnProdutoClickedListener.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.ImageController;
import br.com.altavo.hipervendas.helpers.ProdutoHelper;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;
import br.com.altavo.hipervendas.model.ProdutoModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class ProdutosAdapter extends RecyclerView.Adapter<ProdutosAdapter.ViewHolderProduto> {
    private final boolean backgroundImageLoad;
    private List<ProdutoModel> mDataSet = new ArrayList<>();
    /**
     * Keyed by product id, not by image id. Nothing in this class removes entries, so the map
     * holds one entry for every product ever bound.
     */
    private Map<UUID, MutableLiveData<ImageHolder>> imagesMap = new HashMap<>();
    private final ImageController imageController;
    private Context mContext;
    private final OnProdutoClickedListener listener;

    public ProdutosAdapter(Context mContext, boolean backgroundImageLoad, ImageController imageController, OnProdutoClickedListener listener) {
        this.mContext = mContext;
        this.backgroundImageLoad = backgroundImageLoad;
        this.imageController = imageController;
        this.listener = listener;
    }

    public void setmDataSet(List<ProdutoModel> mDataSet) {
        this.mDataSet = mDataSet;
        // The whole list is redrawn, because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderProduto onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_produto, parent, false);
        return new ViewHolderProduto(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderProduto holder, int position) {
        ProdutoModel produtoModel = mDataSet.get(position);
        // Read later by the click listener, so a click always reports the product currently bound.
        holder.produto = produtoModel;
        // Detaches this holder from the previous product's LiveData. observeForever is not tied to
        // a lifecycle, so without this an old product's bitmap could still be pushed into this
        // recycled row.
        if (holder.liveData != null) {
            holder.liveData.removeObserver(holder);
        }
        // Shows the placeholder at once, so the recycled row does not display the previous
        // product's image while the new one loads.
        holder.onChanged(null);
        holder.liveData = getOrCreateImageLiveData(produtoModel.getId(), produtoModel.getImagem_produto_id(), holder);
        // Registering triggers an immediate onChanged if the LiveData already holds a value, so
        // cached images appear without waiting.
        holder.liveData.observeForever(holder);
        holder.mTextViewNomeProduto.setText(produtoModel.getNome());
        holder.mTextViewCodigoProduto.setText(mContext.getResources().getString(R.string.codigo, produtoModel.getCodigo_online()));

        String quantidadeEstoqueFormatada = produtoModel.getFormattedQuantidade(produtoModel.getQuantidade());
        holder.mTextViewQuantidadeEstoque.setText(mContext.getResources().getString(R.string.quantidade, quantidadeEstoqueFormatada, produtoModel.getUnidade_medida().getSigla()));

        holder.mTextViewPreco.setText(mContext.getResources().getString(R.string.price_tag, produtoModel.getPreco_venda()));

        // Icon priority: multiple options first, then kit, and the simple-product icon otherwise.
        if (ProdutoHelper.isMultiplasOpcoes(produtoModel)) {
            holder.mImageViewOpcoes.setImageResource(R.drawable.ic_multiplas_opcoes_grey_12dp);
        } else if (produtoModel.getTipo_produto() == ProdutoModel.TIPO_PRODUTO_COM_KIT) {
            holder.mImageViewOpcoes.setImageResource(R.drawable.ic_kit_produtos_grey_12dp);
        } else {
            holder.mImageViewOpcoes.setImageResource(R.drawable.ic_produto_simples_grey_12dp);
        }

        // A product with a pedido id gets the selected background. Setting white in the else
        // branch undoes the highlight on recycled rows.
        if (produtoModel.getPedido_id() != null) {
            holder.mMainLayout.setBackgroundResource(R.color.produtoSelected);
        } else {
            holder.mMainLayout.setBackgroundResource(R.color.white);
        }
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    // Reuses the cached image unless its bitmap has been garbage collected
    private MutableLiveData<ImageHolder> getOrCreateImageLiveData(UUID id, UUID imageId, ViewHolderProduto holder) {
        // A missing entry gets a new LiveData and a load.
        MutableLiveData<ImageHolder> liveData = imagesMap.get(id);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        } else {
            ImageHolder imageHolder = liveData.getValue();
            // An existing entry is reused in three cases: when it has no value yet (a load is
            // still pending), when its holder has no reference (no image id or no file), or when
            // the bitmap is still alive. Only a cleared soft reference falls through, and then the
            // same LiveData is reloaded so its current observers receive the new bitmap.
            if (imageHolder == null || imageHolder.bitmapReference == null || imageHolder.bitmapReference.get() != null) {
                return liveData;
            }
        }
        // Re-putting an existing entry is harmless and keeps a single path for both the new and
        // the reload case.
        imagesMap.put(id, liveData);
        // The decode runs on the IO or main scheduler. The result is always delivered on the main
        // thread, because setValue must be called there. The subscription is not kept, so a load
        // cannot be cancelled and finishes even if the row has moved on.
        getBitmapSingle(imageId, holder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(backgroundImageLoad ? Schedulers.io() : AndroidSchedulers.mainThread())
                .subscribe(liveData::setValue);
        return liveData;
    }

    private Single<ImageHolder> getBitmapSingle(UUID id, ViewHolderProduto holder) {
        return Single.create((SingleEmitter<ImageHolder> singleEmitter) -> {
            if (id != null) {
                // Image quality comes from the holder's settings: LARGE when high-quality images
                // are enabled, SMALL otherwise.
                ImageController.ImageType imageType = holder.mConfiguracoes.getImagensAltaQualidade() ? ImageController.ImageType.LARGE : ImageController.ImageType.SMALL;
                File image = imageController.getImage(id, imageType);
                if (image.exists()) {
                    // If decodeFile cannot read the file it returns null. That yields a holder
                    // whose reference is empty, and the row shows the placeholder.
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                    singleEmitter.onSuccess(new ImageHolder(new SoftReference<>(bitmap)));
                    return;
                }
                Timber.d("file " + image + " does not exist");
            }
            // A null image id or a missing file ends here. A holder with no reference is cached
            // and keeps showing the placeholder without another load.
            singleEmitter.onSuccess(new ImageHolder(null));
        });
    }

    class ViewHolderProduto extends RecyclerView.ViewHolder implements Observer<ImageHolder> {
        private TextView mTextViewNomeProduto;
        private TextView mTextViewCodigoProduto;
        private TextView mTextViewQuantidadeEstoque;
        private TextView mTextViewPreco;
        private ImageView mImageViewOpcoes;
        private ImageView mImageViewAvatar;
        private View mMainLayout;
        private ConfiguracoesModel mConfiguracoes;
        private MutableLiveData<ImageHolder> liveData;
        private ProdutoModel produto;

        private ViewHolderProduto(View v) {
            super(v);
            mTextViewNomeProduto = (TextView) v.findViewById(R.id.textViewNome);
            mTextViewCodigoProduto = (TextView) v.findViewById(R.id.textViewCodigoProduto);
            mTextViewQuantidadeEstoque = (TextView) v.findViewById(R.id.textViewQuantidadeEstoque);
            mTextViewPreco = (TextView) v.findViewById(R.id.textViewPreco);
            mImageViewOpcoes = (ImageView) v.findViewById(R.id.imageViewOpcoes);
            mImageViewAvatar = (ImageView) v.findViewById(R.id.imageViewAvatar);
            mMainLayout = v.findViewById(R.id.mainLayout);

            // The listener is set once per holder and reads produto when the click happens, so it
            // follows every rebind.
            View onClickView = v.findViewById(R.id.clickableLayout);
            onClickView.setOnClickListener(view -> {
                if (produto != null) {
                    listener.onProdutoClicked(produto);
                }
            });

            // Each new holder queries the settings table. It takes the first row, or a fresh
            // default when the table is empty, and then writes it with createOrUpdate so a default
            // also gets stored.
            try {
                List<ConfiguracoesModel> list_configuracoes = DatabaseHelper.getInstace(mContext).getConfiguracoesDao().queryForAll();
                if (list_configuracoes.size() == 0) {
                    mConfiguracoes = new ConfiguracoesModel();
                } else {
                    mConfiguracoes = list_configuracoes.get(0);
                }
                DatabaseHelper.getInstace(mContext).getConfiguracoesDao().createOrUpdate(mConfiguracoes);
            } catch (SQLException e) {
                Timber.d(e);
            }
        }

        @Override
        public void onChanged(ImageHolder imageHolder) {
            // Shows the placeholder for a null value, a holder without a reference, or a bitmap
            // that was already collected.
            if (imageHolder == null || imageHolder.bitmapReference == null || imageHolder.bitmapReference.get() == null) {
                mImageViewAvatar.setImageResource(R.drawable.ic_produto_sem_imagem);
            } else {
                mImageViewAvatar.setImageBitmap(imageHolder.bitmapReference.get());
            }
        }

    }

    public interface OnProdutoClickedListener {
        void onProdutoClicked(ProdutoModel produtoModel);
    }

    /**
     * Wraps the soft reference so a null reference can mean "no image" as a stored, observable
     * value.
     */
    private class ImageHolder {
        SoftReference<Bitmap> bitmapReference;

        ImageHolder(SoftReference<Bitmap> bitmapReference) {
            this.bitmapReference = bitmapReference;
        }
    }
}
