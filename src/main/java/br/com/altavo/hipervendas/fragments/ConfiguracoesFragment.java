/*
 * Builds the settings screen around one stored configuration record. It loads the first
 * configuration row, or creates and saves a default one when the table is empty. A switch and two
 * spinners are bound to that record, and every change writes the whole record back through
 * saveConfig. Both spinners put a prompt entry at position 0, so adapter positions run one ahead
 * of the branch and price-table lists kept in fields. The screen also shows the last sync time and
 * the current user, can start a forced sync, and on a confirmed logout wipes local data before
 * opening the login screen.
 */
package br.com.altavo.hipervendas.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.activities.LoginStepTwoActivity;
import br.com.altavo.hipervendas.activities.SyncActivity;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.UsuarioFinder;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;
import br.com.altavo.hipervendas.model.FilialModel;
import br.com.altavo.hipervendas.model.TabelaPrecoModel;
import br.com.altavo.hipervendas.model.UsuarioModel;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import toothpick.Toothpick;

public class ConfiguracoesFragment extends Fragment {

    // UI
    private TextView mTextViewVersionApp;
    /**
     * In both spinners, adapter position p maps to list index p - 1, because position 0 is the
     * prompt entry.
     */
    private AppCompatSpinner mSpinnerLojaPadrao, mSpinnerTabelaPadrao;
    private Switch mSwitchImagensAltaQualidade;
    private Button mButtonLogout;
    /**
     * buttonLogout is looked up with the same id as mButtonLogout, so both refer to the same view;
     * one gets the icon and the other the click listener.
     */
    private View relativeLayoutSync, buttonLogout;
    /**
     * Replaced with a new builder on each logout click.
     */
    private AlertDialog.Builder mAlertBuilder;

    // Vars
    private ConfiguracoesModel mConfiguracoes;
    /**
     * Kept in query order so a spinner position minus one indexes straight back to the chosen
     * branch.
     */
    private ArrayList<FilialModel> mFiliais;
    /**
     * Holds the tables returned by findBySituacao(true), in the same order as the spinner entries
     * after the prompt.
     */
    private ArrayList<TabelaPrecoModel> mTabelas;

    public ConfiguracoesFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment reads all of its state from the database in
     * onCreateView.
     */
    public static ConfiguracoesFragment newInstance() {
        ConfiguracoesFragment fragment = new ConfiguracoesFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuracao, container, false);

        // Init UI
        mButtonLogout = (Button) view.findViewById(R.id.buttonLogout);
        // The drawable is placed at the button's start side at its own intrinsic size.
        Drawable backgroundImage = AppCompatDrawableManager.get().getDrawable(getActivity(), R.drawable.ic_exit_to_app_black_24dp);
        mButtonLogout.setCompoundDrawablesWithIntrinsicBounds( backgroundImage, null, null, null);

        // Get Config
        try {
            // Only the first row is used. When there is none, a default record is saved so that
            // later createOrUpdate calls have a row to update.
            List<ConfiguracoesModel> configsLista =  DatabaseHelper.getInstace(getContext()).getConfiguracoesDao().queryForAll();
            if (configsLista.size() == 0) {
                mConfiguracoes = new ConfiguracoesModel();
                DatabaseHelper.getInstace(getContext()).getConfiguracoesDao().createOrUpdate(mConfiguracoes);
            } else {
                mConfiguracoes = configsLista.get(0);
            }
        } catch (SQLException e) {
            // A query failure is only logged at debug level, and the method goes on building the
            // view.
            Timber.d(e);
        }

        // App Version
        mTextViewVersionApp = (TextView) view.findViewById(R.id.textViewVersionApp);
        mTextViewVersionApp.setText("Versão 2.3.4");

        // Switch imagens alta qualidade
        mSwitchImagensAltaQualidade = (Switch) view.findViewById(R.id.switchViewQualidadeImagens);
        mSwitchImagensAltaQualidade.setChecked(mConfiguracoes.getImagensAltaQualidade());

        // Spinner Loja Padrão
        mSpinnerLojaPadrao = (AppCompatSpinner) view.findViewById(R.id.spinnerLojaPadrao);
        // Stays 0, the prompt entry, when no branch matches the saved default or the query fails.
        int selectedItemPosition = 0;
        try {
            mFiliais = (ArrayList<FilialModel>) DatabaseHelper.getInstace(getContext()).getFilialDao().queryForAll();

            List<String> strings = new ArrayList<>();
            strings.add("Selecione a loja");
            for (FilialModel filial : mFiliais) {
                strings.add(filial.getApelido());
                // Matches by id_filial rather than by object, because the saved default is a
                // separate instance. For example, if the saved id matches the third branch,
                // indexOf gives 2 and the selection is 3.
                if (mConfiguracoes.getLojaPadrao() != null && mConfiguracoes.getLojaPadrao().getId_filial() == filial.getId_filial()) {
                    selectedItemPosition = mFiliais.indexOf(filial) + 1;
                }
            }

            ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, strings);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerLojaPadrao.setAdapter(dataAdapter);
        } catch (SQLException e) {
            Timber.d(e);
        }
        // Selects the saved branch, or the prompt when nothing matched, without animating.
        mSpinnerLojaPadrao.setSelection(selectedItemPosition, false);
        mSpinnerLojaPadrao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the default. Any other position is shifted down one, so
                // position 3 selects mFiliais.get(2).
                if (position == 0) {
                    mConfiguracoes.setLojaPadrao(null);
                } else {
                    mConfiguracoes.setLojaPadrao(mFiliais.get(position - 1));
                }
                // Each selection is saved at once; there is no separate save action.
                saveConfig();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Spinner Tabela Padrão
        mSpinnerTabelaPadrao = (AppCompatSpinner) view.findViewById(R.id.spinnerTabelaPadrao);
        // Reset so the table spinner does not inherit the branch spinner's match.
        selectedItemPosition = 0;
        try {
            mTabelas = (ArrayList<TabelaPrecoModel>) DatabaseHelper.getInstace(getContext()).getTabelaPrecoDao().findBySituacao(true);

            List<String> strings = new ArrayList<>();
            strings.add("Selecione a tabela");
            for (TabelaPrecoModel tabela : mTabelas) {
                strings.add(tabela.getNome());
                // Compared by id_tabela_preco. A saved default that is not among the listed tables
                // leaves the prompt selected.
                if (mConfiguracoes.getTabelaPadrao() != null && mConfiguracoes.getTabelaPadrao().getId_tabela_preco() == tabela.getId_tabela_preco()) {
                    selectedItemPosition = mTabelas.indexOf(tabela) + 1;
                }
            }

            ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, strings);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerTabelaPadrao.setAdapter(dataAdapter);
        } catch (SQLException e) {
            Timber.d(e);
        }
        mSpinnerTabelaPadrao.setSelection(selectedItemPosition, false);
        mSpinnerTabelaPadrao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same offset rule as the branch spinner: 0 clears the default, and p selects
                // mTabelas.get(p - 1).
                if (position == 0) {
                    mConfiguracoes.setTabelaPadrao(null);
                } else {
                    mConfiguracoes.setTabelaPadrao(mTabelas.get(position - 1));
                }
                saveConfig();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Switch listeners
        mSwitchImagensAltaQualidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read in a click listener, where isChecked already reports the toggled state, so
                // the stored flag matches what the user sees.
                mConfiguracoes.setImagensAltaQualidade(mSwitchImagensAltaQualidade.isChecked());
                saveConfig();
            }
        });

        relativeLayoutSync = view.findViewById(R.id.relativeLayoutSync);
        relativeLayoutSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), SyncActivity.class);
                // The force flag is passed to SyncActivity, and the host activity is finished so
                // that Back does not return to it.
                i.putExtra("param_force_sync", true);
                startActivity(i);
                getActivity().finish();
            }
        });

        // UI
        TextView textViewLastSync = (TextView) view.findViewById(R.id.textViewLastSync);
        // Formats the stored sync date with the shared BaseHelper.formatDateTime formatter.
        textViewLastSync.setText("Última sincronização: " + BaseHelper.formatDateTime.format(mConfiguracoes.getDataSync()));

        // The user is resolved through the Application's Toothpick scope. When it is null, the
        // name and email views keep their layout text.
        UsuarioModel usuario = Toothpick.openScope(getActivity().getApplication()).getInstance(UsuarioFinder.class).find();

        TextView textView = view.findViewById(R.id.textViewNomeUsuario);
        TextView textViewUsuarioEmail = view.findViewById(R.id.textViewUsuarioEmail);
        if (usuario != null) {
            textView.setText(usuario.getNome());
            textViewUsuarioEmail.setText(usuario.getLogin());
        }

        buttonLogout = view.findViewById(R.id.buttonLogout);
        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each click, so repeated taps do not reuse old button
                // listeners.
                mAlertBuilder = new AlertDialog.Builder(getContext());
                mAlertBuilder.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                mAlertBuilder.setNegativeButton("Sair", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Bundle b = new Bundle();
                        try {
                            // Local data is cleared before the login screen opens. If clearing
                            // throws, the error is logged and the user stays on this screen.
                            clearUserData();
                            Intent i = new Intent(getContext(), LoginStepTwoActivity.class);
                            startActivity(i);
                            getActivity().finish();
                        } catch (SQLException e) {
                            Timber.d(e);
                        }
                    }
                });
                // Title and warning are set last, then the dialog is created and shown in one
                // chain.
                mAlertBuilder.setTitle("Atenção!")
                        .setMessage("Ao sair da conta, todos os dados serão apagados")
                        .create()
                        .show();
            }
        });

        ImageView imageViewInfoIcone = (ImageView) view.findViewById(R.id.imageViewInfoIconeaddpedido);
        ImageView imageViewInfoIcone2 = (ImageView) view.findViewById(R.id.imageViewInfoIcone2);
        imageViewInfoIcone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip anchors below the icon, appears after an 800 ms delay, is capped at
                // 800 in width, and its close policy is given a 3000 ms duration.
                Tooltip mToolTip = Tooltip.make(getContext(),
                        new Tooltip.Builder()
                                .withStyleId(R.style.ToolTipLayoutHVStyle)
                                .anchor(imageViewInfoIcone, Tooltip.Gravity.BOTTOM)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 3000)
                                .activateDelay(800)
                                .text(getString(R.string.informacao_loja_padrao))
                                .maxWidth(800)
                                .withArrow(true)
                                .withOverlay(false)
                                .build()
                );
                mToolTip.show();
            }
        });

        imageViewInfoIcone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tooltip setup as the first icon, but with the price-table help text.
                Tooltip mToolTip = Tooltip.make(getContext(),
                        new Tooltip.Builder()
                                .withStyleId(R.style.ToolTipLayoutHVStyle)
                                .anchor(imageViewInfoIcone2, Tooltip.Gravity.BOTTOM)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 3000)
                                .activateDelay(800)
                                .text(getString(R.string.informacao_tabela))
                                .maxWidth(800)
                                .withArrow(true)
                                .withOverlay(false)
                                .build()
                );
                mToolTip.show();
            }
        });

            return view;
    }

    /**
     * Copies the database file through BaseHelper.copyFile and reports the outcome in a long
     * toast. Returning true marks the long click as consumed.
     */
    private boolean copyDbOnLongClick(View view) {
        String msg;
        if (BaseHelper.copyFile(getContext())) {
            msg = "DB salvo!";
        } else {
            msg = "Erro ao salvar DB!";
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Uses App.instance instead of the fragment context. The database is cleared first, so a
     * SQLException there leaves the stored user data untouched and reaches the caller.
     */
    private void clearUserData() throws SQLException {
        DatabaseHelper.getInstace(App.instance).clearAll();
        Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class).removeUserData();
    }

    /**
     * createOrUpdate writes the whole shared record; failures are only logged.
     */
    private void saveConfig() {
        try {
            DatabaseHelper.getInstace(getContext()).getConfiguracoesDao().createOrUpdate(mConfiguracoes);
        } catch (SQLException e) {
            Timber.d(e);
        }
    }
}
