/*
 * Renders customer rows with name, formatted phone, state and city, a letter avatar, a sync-status
 * icon and a three-dots menu for calling, mapping or emailing. Clicks go through two shared
 * listeners built in enableClicks, which both constructors and setmDataSet call. Binding attaches
 * them to each row and stores the row's ClienteModel as the three-dots view's tag, which the menu
 * listener reads back. A row tap either flags the caller through NeedReloadData and opens
 * ClienteDetailActivity, or, when a ClienteClick was supplied, passes the customer to it instead.
 */
package br.com.altavo.hipervendas.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.activities.ClienteDetailActivity;
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.ClienteHelper;
import br.com.altavo.hipervendas.interfaces.ClienteClick;
import br.com.altavo.hipervendas.interfaces.NeedReloadData;
import br.com.altavo.hipervendas.model.ClienteModel;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

public class ClientesAdapter extends RecyclerView.Adapter<ClientesAdapter.ViewHolderCliente> {

    /**
     * Set to true just before the detail screen opens; used only when mClienteClick is null.
     */
    private NeedReloadData mNeedReloadData;
    private List<ClienteModel> mDataSet;
    private Context mContext;
    /**
     * Turns a tapped row view back into its layout position so the row listener can index
     * mDataSet.
     */
    private RecyclerView mRecyclerView;
    /**
     * Colours come from the customer's id as key, so a given customer gets the same avatar colour
     * every time it is bound.
     */
    private ColorGenerator mColorGenerator;
    private View.OnClickListener mRowClick;
    private View.OnClickListener mThreeDotsClick;
    /**
     * When non-null, row taps are handed here instead of opening the detail screen.
     */
    private ClienteClick mClienteClick;

    /**
     * Without a ClienteClick, every row tap opens the detail screen.
     */
    public ClientesAdapter(List<ClienteModel> mDataSet, Context context, RecyclerView recyclerView, NeedReloadData needReloadData) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mNeedReloadData = needReloadData;
        this.mColorGenerator = BaseHelper.HV_COLORS;
        enableClicks();
    }

    public ClientesAdapter(List<ClienteModel> mDataSet, Context context, RecyclerView recyclerView,
                           NeedReloadData needReloadData, ClienteClick clienteClick) {
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mNeedReloadData = needReloadData;
        this.mColorGenerator = BaseHelper.HV_COLORS;
        this.mClienteClick = clienteClick;
        enableClicks();
    }

    @Override
    public ViewHolderCliente onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cliente, parent, false);
        ViewHolderCliente viewHolder = new ViewHolderCliente(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolderCliente holder, int position) {
        final ClienteModel clienteModel = mDataSet.get(position);
        holder.mTextViewNome.setText(clienteModel.getNome());

        // The main phone wins; the secondary is used only when the main number is empty, and both
        // empty gives "". Both numbers must be non-null, since isEmpty is called on them.
        String telefoneFormatado =
                !clienteModel.getFone_principal_numero().isEmpty() ? BaseHelper.formatTelefone(clienteModel.getFone_principal_ddd(), clienteModel.getFone_principal_numero())
                        : !clienteModel.getFone_secundario_numero().isEmpty() ? BaseHelper.formatTelefone(clienteModel.getFone_secundario_ddd(), clienteModel.getFone_secundario_numero())
                        : "";

        holder.mTextViewTelefone.setText(telefoneFormatado);


        // A city with state code "MG" and name "Uberaba" shows "MG - Uberaba"; no city gives empty
        // text.
        final String cidadeEstado = clienteModel.getCidade() != null ?
                clienteModel.getCidade().getSigla_uf() + " - " + clienteModel.getCidade().getNome() : "";
        holder.mTextViewCidade.setText(cidadeEstado);

        // The menu button appears only when at least one action would be available; the popup
        // hides each unavailable item with the same helper checks.
        boolean mostrarTresPontos = ClienteHelper.hasTelefone(clienteModel) || ClienteHelper.hasLocation(clienteModel) ||
                ClienteHelper.hasEmail(clienteModel);

        if (mostrarTresPontos) {
            holder.mImageViewThreeDots.setVisibility(View.VISIBLE);
            holder.mImageViewThreeDots.setOnClickListener(mThreeDotsClick);
        } else {
            holder.mImageViewThreeDots.setVisibility(View.GONE);
        }

        // No error and not PENDENTE hides the icon. An error message shows the red problem icon
        // with its listener cleared, so a recycled row does not keep an old one. No error but
        // still pending shows the blue sync icon, which opens the tooltip when tapped.
        boolean sincronizado = clienteModel.getErrorMessage() == null;
        boolean isPendendente = clienteModel.getSituacao_replicacao() == ClienteSituacaoReplicacao.PENDENTE;
        int visibilidade = sincronizado && !isPendendente ? View.GONE : View.VISIBLE;
        holder.mImageViewError.setVisibility(visibilidade);
        if (visibilidade == View.VISIBLE) {
            holder.mImageViewError.setOnClickListener(sincronizado ? v -> showNotSyncTooltip(holder.mImageViewError) : null);
            holder.mImageViewError.setImageResource(sincronizado ? R.drawable.ic_sync_blue_24dp : R.drawable.ic_sync_problem_red_24dp);
        }

        // The name must be non-empty. If findSecondUppercase returns 6 for "Maria Silva", the
        // avatar text is "M" plus "S", giving "MS"; a null result leaves just "M".
        String textAvatar = clienteModel.getNome().substring(0, 1);
        Integer indexSecondCharUpperCase = BaseHelper.findSecondUppercase(clienteModel.getNome());
        if (indexSecondCharUpperCase != null) {
            textAvatar = textAvatar + clienteModel.getNome().substring(indexSecondCharUpperCase, indexSecondCharUpperCase + 1);
        }

        TextDrawable drawable = TextDrawable.builder().buildRound(
                textAvatar,
                mColorGenerator.getColor(clienteModel.getId())
        );
        holder.mImageViewAvatar.setImageDrawable(drawable);
        // The tag is set on every bind because holders are reused for other customers, and the
        // menu listener reads the customer from it.
        holder.itemView.setOnClickListener(mRowClick);
        holder.mImageViewThreeDots.setTag(clienteModel);
    }

    /**
     * Anchors a "sync in progress" tooltip below the view; it closes on a touch inside or outside,
     * or after 3000 ms.
     */
    private boolean showNotSyncTooltip(View view) {
        Context context = view.getContext();
        Tooltip.make(context,
                new Tooltip.Builder()
                        .withStyleId(R.style.ToolTipLayoutHVStyle)
                        .anchor(view, Tooltip.Gravity.BOTTOM)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(true, false)
                                .outsidePolicy(true, false), 3000)
                        .activateDelay(800)
                        .text(context.getResources(), R.string.sincronizacao_em_andamento)
                        .maxWidth(800)
                        .withArrow(true)
                        .withOverlay(false)
                        .build()
        ).show();
        return true;
    }

    /**
     * Looks up each row's views once; the fields are reused on every bind.
     */
    class ViewHolderCliente extends RecyclerView.ViewHolder {
        private final TextView mTextViewNome;
        private final TextView mTextViewTelefone;
        private final TextView mTextViewCidade;
        private final ImageView mImageViewThreeDots;
        private final ImageView mImageViewAvatar;
        private final ImageView mImageViewError;
        private final View mLinearNomeCliente;

        private ViewHolderCliente(View view) {
            super(view);
            mTextViewNome = (TextView) view.findViewById(R.id.textViewNomeCliente);
            mTextViewTelefone = (TextView) view.findViewById(R.id.textViewTelefone);
            mTextViewCidade = (TextView) view.findViewById(R.id.textViewCidadeEstado);
            mImageViewThreeDots = (ImageView) view.findViewById(R.id.imageViewThreeDots);
            mImageViewAvatar = (ImageView) view.findViewById(R.id.imageViewAvatar);
            mImageViewError = (ImageView) view.findViewById(R.id.imageViewSyncError);
            mLinearNomeCliente = view.findViewById(R.id.linearNomeCliente);
        }

    }

    /**
     * Returns the width in pixels of text drawn with the given TextView's paint, measured from its
     * text bounds.
     */
    private int getSpannableTextSize(String text, TextView textView) {
        Rect bounds = new Rect();
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Swaps the list and rebuilds the listeners without notifying the adapter, so the rows change
     * only when the caller notifies it.
     */
    public void setmDataSet(List<ClienteModel> mDataSet) {
        this.mDataSet = mDataSet;
        enableClicks();
    }

    /**
     * Builds the menu listener and the row listener that every bound row shares.
     */
    private void enableClicks() {
        mThreeDotsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer comes from the tag set in onBindViewHolder, not from the position.
                final ClienteModel cliente = (ClienteModel) v.getTag();
                PopupMenu popup = new PopupMenu(mContext, v);
                popup.inflate(R.menu.menu_row_cliente);
                // The popup is shown through MenuPopupHelper so that its items can display icons;
                // the item listener set on the popup still receives the choices.
                MenuPopupHelper menuHelper = new MenuPopupHelper(mContext,
                        (MenuBuilder) popup.getMenu(), v);
                // These checks mirror the ones that decide whether the three-dots button is
                // visible at all.
                if (!ClienteHelper.hasTelefone(cliente)) {
                    popup.getMenu().findItem(R.id.action_call).setVisible(false);
                }
                if (!ClienteHelper.hasLocation(cliente)) {
                    popup.getMenu().findItem(R.id.action_map).setVisible(false);
                }
                if (!ClienteHelper.hasEmail(cliente)) {
                    popup.getMenu().findItem(R.id.action_send_email).setVisible(false);
                }

                menuHelper.setForceShowIcon(true);
                menuHelper.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_call:
                                // Main empty dials the secondary; secondary empty dials the main.
                                // With both present, a dialog lists the two formatted numbers and
                                // the user picks one.
                                if (cliente.getFone_principal_numero().isEmpty()) {
                                    ClienteHelper.call(mContext, cliente.getFone_secundario_ddd(), cliente.getFone_secundario_numero());
                                } else if (cliente.getFone_secundario_numero().isEmpty()) {
                                    ClienteHelper.call(mContext, cliente.getFone_principal_ddd(), cliente.getFone_principal_numero());
                                } else {
                                    final Dialog dialog = new Dialog(mContext);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_telefone);
                                    dialog.setTitle(R.string.dialog_title);
                                    TextView mTextViewTelefone = (TextView) dialog.findViewById(R.id.textViewTelefone);
                                    TextView mTextViewTelefoneSecundario = (TextView) dialog.findViewById(R.id.textViewTelefoneSecundario);
                                    View mLinearTelefone = dialog.findViewById(R.id.linearLayoutTelefone);
                                    View mLinearTelefoneSecundario = dialog.findViewById(R.id.linearLayoutTelefoneSecundario);
                                    mTextViewTelefone.setText(BaseHelper.formatTelefone(
                                            cliente.getFone_principal_ddd(), cliente.getFone_principal_numero()));

                                    mTextViewTelefoneSecundario.setText(BaseHelper.formatTelefone(
                                            cliente.getFone_secundario_ddd(), cliente.getFone_secundario_numero()));
                                    // Each choice dismisses the dialog before dialling.
                                    mLinearTelefone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ClienteHelper.call(mContext, cliente.getFone_principal_ddd(), cliente.getFone_principal_numero());
                                        }
                                    });
                                    mLinearTelefoneSecundario.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ClienteHelper.call(mContext, cliente.getFone_secundario_ddd(), cliente.getFone_secundario_numero());
                                        }
                                    });
                                    dialog.show();
                                }
                                break;
                            case R.id.action_map:
                                ClienteHelper.maps(mContext, cliente);
                                break;
                            case R.id.action_send_email:
                                ClienteHelper.email(mContext, cliente);
                                break;
                        }
                        return true;
                    }
                });
            }
        };

        mRowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position of the tapped row indexes the current list.
                int itemPosition = mRecyclerView.getChildLayoutPosition(v);
                if (mClienteClick == null) {
                    // The reload flag is raised before the detail screen starts.
                    mNeedReloadData.setNeedReload(true);
                    Intent intent = new Intent(mContext, ClienteDetailActivity.class);
                    // The detail screen receives the customer's id under "param_cliente_id".
                    intent.putExtra("param_cliente_id", mDataSet.get(itemPosition).getId());
                    mContext.startActivity(intent);
                } else {
                    mClienteClick.clienteClick(mDataSet.get(itemPosition));
                }
            }
        };

    }
}
