/*
 * Refreshes the device's local database from the server before the home screen opens, or goes
 * straight to the home screen when a sync already finished today and none is forced. onResume
 * makes that choice. sendRequest then pushes pending client records and downloads the sync
 * archive, and a background task saves and unzips it. readXmls replaces table after table from the
 * extracted XML files and a bundled city list, and downloadImages fetches missing product images
 * before opening the home screen. Every stage reports a status text and percentage through
 * setStatus, and a failure stops the chain at a dialog offering retry or continue. The settings
 * row loaded in onResume is shared by all stages: its sync date gates the skip and is rewritten
 * after a full import, and its image-quality flag picks the image size.
 */
package br.com.altavo.hipervendas.activities;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.controllers.SyncController;
import br.com.altavo.hipervendas.dao.ClienteDao;
import br.com.altavo.hipervendas.dao.MultiplicadorDao;
import br.com.altavo.hipervendas.dao.ProdutoDao;
import br.com.altavo.hipervendas.dao.UsuarioDao;
import br.com.altavo.hipervendas.di.provider.DownloadWorker;
import br.com.altavo.hipervendas.enums.ClienteSexo;
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao;
import br.com.altavo.hipervendas.enums.ClienteSituacaoServidorRemoto;
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.DateFormatTransformer;
import br.com.altavo.hipervendas.helpers.EnumHasIdTransformer;
import br.com.altavo.hipervendas.helpers.ImageController;
import br.com.altavo.hipervendas.helpers.UsuarioFinder;
import br.com.altavo.hipervendas.jobs.EnvioDeClienteExecuter;
import br.com.altavo.hipervendas.model.CategoriaModel;
import br.com.altavo.hipervendas.model.CidadeModel;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;
import br.com.altavo.hipervendas.model.EstoqueModel;
import br.com.altavo.hipervendas.model.FilialFinalizadorModel;
import br.com.altavo.hipervendas.model.FilialModel;
import br.com.altavo.hipervendas.model.FinalizadorModel;
import br.com.altavo.hipervendas.model.MarcaModel;
import br.com.altavo.hipervendas.model.MultiplicadorModel;
import br.com.altavo.hipervendas.model.ParametrosGeraisSistemaModel;
import br.com.altavo.hipervendas.model.ProdutoGradeModel;
import br.com.altavo.hipervendas.model.ProdutoKitModel;
import br.com.altavo.hipervendas.model.ProdutoModel;
import br.com.altavo.hipervendas.model.ProdutoSinonimoModel;
import br.com.altavo.hipervendas.model.TabelaPrecoModel;
import br.com.altavo.hipervendas.model.TabelaPrecoREModel;
import br.com.altavo.hipervendas.model.UnidadeMedidaModel;
import br.com.altavo.hipervendas.model.UsuarioModel;
import br.com.altavo.hipervendas.model.UsuarioPermissaoModel;
import br.com.altavo.hipervendas.model.xmlDataSets.CategoriaDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.ClienteDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.EstoqueDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.FilialDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.FilialFinalizadorDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.FinalizadorDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.MarcaDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.MultiplicadorDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.ParametrosGeraisSistemaDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.ProdutoDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.ProdutoGradeDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.ProdutoKitDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.ProdutoSinonimoDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.TabelaPrecoDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.TabelaPrecoREDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.UnidadeMedidaDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.UsuarioDataSetModel;
import br.com.altavo.hipervendas.model.xmlDataSets.UsuarioPermissaoDataSetModel;
import br.com.altavo.hipervendas.retrofit.HiperV2Api;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.core.ValueRequiredException;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Stage results come back on the main thread, through the Retrofit callback,
 * AsyncTask.onProgressUpdate/onPostExecute and the observeOn(mainThread) subscriber, so views and
 * dialogs are touched only there. Downloading to disk, unzipping, XML parsing, database writes and
 * image downloads run in AsyncTask.doInBackground or on the RxJava io scheduler.
 */
public class SyncActivity extends AppCompatActivity {

    /**
     * Width in pixels of the status text as measured in enterStatus when it was shown; the next
     * setStatus uses it to slide that text fully past the left edge before new text replaces it.
     */
    int mTxtWidth;
    /**
     * Screen width in pixels, read once in onCreate; the slide distances are half of this plus
     * half of the text width, which moves a centred text just off screen.
     */
    int mDisplayWidth;

    TextView mViewStatus;
    private ProgressBar mProgressBar;
    /**
     * One builder is reused for every sync error dialog. showDialog resets title and message each
     * time, the retry button set in onCreate always reruns sendRequest, and a negative button,
     * once added, stays on the builder for later dialogs.
     */
    private AlertDialog.Builder mAlertBuilder;
    private TextView mTextViewVersionApp;

    /**
     * Settings row loaded or created in onResume before any sync stage starts; readXmls stamps its
     * sync date and downloadImages reads its image-quality flag, so it must be non-null by the
     * time sendRequest runs.
     */
    private ConfiguracoesModel mConfiguracoes;

    private EnvioDeClienteExecuter envioDeClienteExecuter;
    /**
     * True until the first setStatus call, so the first status appears without a slide-out,
     * because there is no earlier text on screen to move away.
     */
    boolean firstStatus = true;

    /**
     * Intent extra key read in onCreate; true makes onResume sync even when the stored sync date
     * is today.
     */
    public static final String PARAM_FORCE_SYNC = "param_force_sync";

    boolean forceSync = false;
    /**
     * Set in onResume when an earlier sync exists but from another day, meaning the device already
     * holds imported data; with forceSync it adds the "continue without syncing" button to error
     * dialogs.
     */
    boolean canSkipToday = false;
    private boolean syncStarted = false;

    /**
     * Holds the image-download subscription so onDestroy can dispose it and stop callbacks from
     * reaching an activity that is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        // Extras are null when the screen is started without any, which leaves forceSync at false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            forceSync = bundle.getBoolean(PARAM_FORCE_SYNC, false);
        }
        mViewStatus = findViewById(R.id.status);
        mProgressBar = findViewById(R.id.progress);
        mTextViewVersionApp = findViewById(R.id.textViewVersionApp);
        mTextViewVersionApp.setText("Versão 2.3.4");
        // The display width is measured once here; rotation or resizing later does not update
        // mDisplayWidth.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDisplayWidth = displayMetrics.widthPixels;

        mAlertBuilder = new AlertDialog.Builder(this);
        // Retrying restarts the whole pipeline from sendRequest, including the pending-client send
        // and a fresh archive download, whatever stage failed.
        mAlertBuilder.setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to this screen while its sync runs, or after it failed, starts no second one.
        if (syncStarted) {
            return;
        }
        syncStarted = true;

        try {
            // Only the first settings row is used; an empty table yields a new default object.
            List<ConfiguracoesModel> configList = DatabaseHelper.getInstace(getApplicationContext()).getConfiguracoesDao().queryForAll();

            if (configList.size() == 0) {
                mConfiguracoes = new ConfiguracoesModel();
            } else {
                mConfiguracoes = configList.get(0);
            }
            // Saving right away makes sure the table holds a settings row, so the later
            // createOrUpdate after the import updates this same object.
            DatabaseHelper.getInstace(getApplicationContext()).getConfiguracoesDao().createOrUpdate(mConfiguracoes);
        } catch(SQLException e) {
            Timber.d(e);
            // If the query failed, mConfiguracoes would still be null and the date check below
            // would throw, so a default object is assigned; with no sync date it leads straight to
            // a sync.
            if (mConfiguracoes == null) {
                mConfiguracoes = new ConfiguracoesModel();
            }
        }

        // With no recorded sync date, or when forced, the day check is skipped and a sync starts
        // immediately.
        if (mConfiguracoes.getDataSync() != null && !forceSync) {

            // Pega a data da última sincronização e compara com a data de hoje
            // Verifica se a sincronização ainda está válida, isto é, se ainda estamos no mesmo dia
            // Se sim, então não precisa mais carregar a tela
            // Se não, precisa sincronizar novamente

            Date date = mConfiguracoes.getDataSync();
            // Both dates go through the same BaseHelper.formatDate, so the skip applies exactly
            // when the two formatted strings are equal, whatever that format keeps of the date.
            String dataOld = BaseHelper.formatDate.format(date);
            Date dataAtual = Calendar.getInstance().getTime();
            String dataNew = BaseHelper.formatDate.format(dataAtual);

            if (dataOld.equals(dataNew)) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                startActivity(homeIntent);
                // finish removes this screen so pressing Back on the home screen does not come
                // back here and trigger the check again.
                finish();
            } else {
                // The stale sync still left data on the device, so error dialogs may offer to
                // continue without syncing.
                canSkipToday = true;
                sendRequest();
            }
        } else {
            sendRequest();
        }
    }

    /**
     * Starts EnvioDeClienteExecuter before the download; an exception thrown while starting it is
     * only logged, and the download proceeds regardless.
     */
    private void sendClienteRequest() {
        try {
            envioDeClienteExecuter = new EnvioDeClienteExecuter();
            envioDeClienteExecuter.execute();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Every sync attempt starts here, both from onResume and from the dialog's retry button.
     * Progress climbs 3, 5, 10 and 15 through these first stages before readXmls takes over at 25.
     */
    private void sendRequest() {

        setStatus("Enviando dados pendentes", 3);
        sendClienteRequest();

        setStatus("Baixando arquivo", 5);

        // The API client comes from the application-wide dependency scope, not created per call.
        Scope toothpickScope = Toothpick.openScope(getApplication());
        HiperV2Api apiService = toothpickScope.getInstance(HiperV2Api.class);

        Call<ResponseBody> call = apiService.sync();
        // enqueue runs the request off the main thread; on Android, Retrofit delivers onResponse
        // and onFailure on the main thread, so setStatus and dialogs can be called directly inside
        // them.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // isSuccessful is true only for HTTP status codes 200 to 299; anything else goes
                // to the error branch below with the server's status and body.
                if (response.isSuccessful()) {
                    setStatus("Salvando arquivo", 10);
                    Timber.i("sync: file downloaded");
                    // Writing the body to disk and unzipping are blocking file work, so they run
                    // in doInBackground; only the boolean outcome returns to the main thread in
                    // onPostExecute.
                    new AsyncTask<Void, String, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            // The response body stream is consumed here, on the background thread,
                            // by SyncController.
                            boolean writeResponseBodyToDisk = SyncController.getInstance(getApplicationContext()).writeResponseBodyToDisk(response.body());
                            if (writeResponseBodyToDisk) {
                                // doInBackground may not touch views, so the status goes through
                                // publishProgress; the percentage travels as text because the
                                // task's progress type is String, and onProgressUpdate parses it
                                // back.
                                publishProgress("Descompactando arquivo", "15");
                                Timber.i("sync: file saved");
                                boolean unzipSyncFile = SyncController.getInstance(getApplicationContext()).unzipSyncFile();
                                if (unzipSyncFile) {
                                    return true;
                                } else {
                                    // Unzip failure is logged to analytics as error_unzip; the
                                    // method then falls through to return false.
                                    Bundle params = new Bundle();
                                    params.putString("status", "error_unzip");
                                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);
                                }
                            } else {
                                Bundle params = new Bundle();
                                params.putString("status", "error_write");
                                FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);
                            }
                            // Reached for both a failed write and a failed unzip; onPostExecute
                            // shows the same free-space message for either.
                            return false;
                        }

                        @Override
                        protected void onProgressUpdate(String... values) {
                            // values[0] is the status text and values[1] the percentage as text,
                            // as sent by publishProgress above.
                            setStatus(values[0], Integer.parseInt(values[1]));
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            if (result) {
                                Timber.i("sync: file unzipped");
                                // The extracted XML files exist only now, so the import is started
                                // from here and never before the unzip succeeds.
                                readXmls();
                            } else {
                                setStatus("Não foi possível salvar a sincronização", 0);
                                showDialog("Não conseguimos salvar os seus dados, neste momento. \n\nPor favor, verifique o espaço livre no aparelho e tente novamente.");
                            }
                        }
                    }.execute();
                } else {
                    int httpStatus = response.code();
                    String responseMessage = response.message();
                    String responseErrorBodyMessage = "";
                    try {
                        // The error body is read as text to show the server's own explanation; if
                        // reading fails, the message keeps an empty string in that slot.
                        responseErrorBodyMessage = response.errorBody().string();
                    } catch (IOException e) {
                        Timber.d(e);
                    }

                    Bundle params = new Bundle();
                    params.putString("status", "error_download");
                    params.putInt("http_status", httpStatus);
                    params.putString("message", responseMessage);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    setStatus("Não foi possível gerar a sincronização.", 0);
                    // For example, a 500 with reason "Server Error" and body "x" shows "500 -
                    // Server Error - x" inside the text, so the user can report the exact server
                    // answer.
                    showDialog("Não conseguimos fazer o download dos seus dados, neste momento. \n\n" + httpStatus + " - " + responseMessage + " - " + responseErrorBodyMessage + " \n\nPor favor, entre em contato contato com o seu revendedor Hiper.");
                    Timber.e("onResponse: !isSuccessful " + httpStatus + " - " + responseMessage + " - " + responseErrorBodyMessage);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // onFailure covers requests that got no HTTP response at all, such as no
                // connection or a timeout, hence the message asks the user to check the internet
                // connection.
                Bundle params = new Bundle();
                params.putString("status", "error_request");
                params.putString("message", t.getMessage());
                FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                setStatus("Não foi possível fazer o download da sincronização", 0);
                showDialog("Não conseguimos fazer o download dos seus dados, neste momento. \n\nPor favor, verifique a conexão com a internet e tente novamente.");
                Timber.e(t, "onFailure: ");
            }
        });
    }

    private void setStatus(final String status, final int progress) {
        // Most callers want the slide transition; only the image-download progress passes
        // animate=false so frequent updates don't keep sliding the text.
        setStatus(status, progress, true);
    }

    private void setStatus(final String status, final int progress, boolean animate) {

        // After the first status, the old text slides left by half the screen plus half its own
        // width, then enterStatus shows the new text. With a 1080 px screen and a 400 px text, it
        // moves to -740 px, just past the left edge of a centred view.
        if (!firstStatus && animate) {
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0 - (mDisplayWidth / 2) - (mTxtWidth / 2),
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0f);

            // fillAfter keeps the old text off screen after the 100 ms slide ends, so it doesn't
            // flash back before enterStatus swaps in the new text.
            animation.setFillAfter(true);
            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The new text is set only when the slide-out ends, so the old status stays
                    // readable while it moves away.
                    enterStatus(status, progress, animate);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mViewStatus.startAnimation(animation);
        } else {
            // Without animation, or on the first call, the text is replaced at once; clearing
            // firstStatus here means every later animated call slides.
            firstStatus = false;
            enterStatus(status, progress, animate);
        }
    }

    private void enterStatus(final String status, final int progress, boolean animate) {

        // The bar animates from its current value to the target over 300 ms instead of jumping;
        // for example, going from 45 to 55 fills in smoothly.
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBar, "progress", progress);
        animation.setDuration(300);
        animation.start();
        mViewStatus.setText(status);
        // measure(0, 0) passes an unspecified size, giving the text's natural width, which is
        // stored for the next slide-out and used for this slide-in.
        mViewStatus.measure(0, 0);
        mTxtWidth = mViewStatus.getMeasuredWidth();

        // The new text starts half a screen plus half its width to the right, for example 740 px
        // on a 1080 px screen with a 400 px text, and slides to its resting place in 100 ms.
        if (animate) {
            TranslateAnimation animation2 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, (mDisplayWidth / 2) + (mTxtWidth / 2),
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0f);
            animation2.setFillAfter(true);
            animation2.setDuration(100);
            mViewStatus.startAnimation(animation2);
        }
    }

    private void showDialog(String message) {
        try {
            // Continuing without syncing is offered only when the device already holds earlier
            // data (a stale sync) or the sync was forced from elsewhere; on a first sync the only
            // way out is retrying.
            if (this.canSkipToday || this.forceSync) {
                mAlertBuilder.setNegativeButton("Continuar sem sincronizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callHomeActivity only starts the home screen, so finish is called here
                        // to drop this screen.
                        callHomeActivity();
                        finish();
                    }
                });
            }
            mAlertBuilder.setTitle("Houve um problema");
            mAlertBuilder.setMessage(message);
            // Not cancelable, so the user must choose one of the buttons and the flow cannot stall
            // with no dialog and no sync.
            mAlertBuilder.setCancelable(false);
            // An exception while building or showing the dialog is logged and the dialog is
            // dropped.
            mAlertBuilder.create().show();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". It uses the default charset of InputStreamReader and closes the reader, which
     * closes the given stream too.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Reads a whole file into a String through convertStreamToString; a missing file throws
     * FileNotFoundException from the FileInputStream constructor.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    private void readXmls() {
        // Imports every table in a fixed order on a background thread and returns "OK" on success
        // or a user-facing error text. The order matters: products look up units, categories and
        // brands; stock looks up branches; clients look up cities, so those tables must be written
        // first.
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String resultMessage = "";
                try {

                    // A fixed pt-BR locale keeps the date parsing independent of the device's
                    // language settings.
                    final Locale ptBrLocale = new Locale("pt", "BR");


                    // The four patterns differ only in the number of fractional-second digits
                    // (none, 1, 2 or 3), so timestamps like "2020-01-02T10:00:00-03:00" and
                    // "2020-01-02T10:00:00.123-03:00" can both be parsed by DateFormatTransformer.
                    SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", ptBrLocale);
                    SimpleDateFormat formatLongS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZZZZZ", ptBrLocale);
                    SimpleDateFormat formatLongSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZZZZZ", ptBrLocale);
                    SimpleDateFormat formatLongSSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", ptBrLocale);

                    // The matcher tells the Simple XML Persister how to turn attribute text into
                    // Date, UUID and the client enum types; without these bindings those fields
                    // could not be read from the files.
                    RegistryMatcher matcher = new RegistryMatcher();
                    matcher.bind(Date.class, new DateFormatTransformer(formatLong, formatLongS, formatLongSS, formatLongSSS));
                    matcher.bind(UUID.class, new UUIDTransform());
                    matcher.bind(ClienteTipoPessoa.class, new EnumHasIdTransformer(ClienteTipoPessoa.class));
                    matcher.bind(ClienteSituacaoReplicacao.class, new EnumHasIdTransformer(ClienteSituacaoReplicacao.class));
                    matcher.bind(ClienteSituacaoServidorRemoto.class, new EnumHasIdTransformer(ClienteSituacaoServidorRemoto.class));
                    matcher.bind(ClienteSexo.class, new EnumHasIdTransformer(ClienteSexo.class));
                    Serializer serializer = new Persister(matcher);

                    long startTime, endTime;

                    // totalStartTime measures the whole import, including the sync date update,
                    // for the final log and the analytics time value.
                    final long totalStartTime = System.nanoTime();
                    startTime = System.nanoTime();
                    // Each table follows the same steps: report progress, read its XML into a data
                    // set object, then in one ORMLite transaction clear the table and insert every
                    // row. An exception inside rolls the transaction back and propagates to the
                    // catch blocks below, while tables written in earlier steps stay as written.
                    publishProgress("Gravando finalizadores", "25");
                    final FinalizadorDataSetModel finalizadorDataSetModel = serializer.read(FinalizadorDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0002-finalizador.xml"));
                    final Dao finalizadorDao = DatabaseHelper.getInstace(SyncActivity.this).getFinalizadorDao();
                    TransactionManager.callInTransaction(finalizadorDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearFinalizador();
                            for (FinalizadorModel finalizadorModel : finalizadorDataSetModel.getFinalizadores()) {
                                finalizadorDao.create(finalizadorModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    // Nanoseconds are divided by 1e6 for milliseconds; for example, a difference
                    // of 12,345,678 ns logs "12.3ms".
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou finalizadores em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando parametros gerais", "26");
                    final ParametrosGeraisSistemaDataSetModel parametrosGeraisSistemaDataSetModel = serializer.read(ParametrosGeraisSistemaDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0005-parametros_gerais_sistema.xml"));
                    final Dao parametrosGeraisDao = DatabaseHelper.getInstace(SyncActivity.this).getParametrosGeraisDao();
                    TransactionManager.callInTransaction(parametrosGeraisDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearParametroGerais();
                            for (ParametrosGeraisSistemaModel parametroGeral : parametrosGeraisSistemaDataSetModel.getParametrosGeraisSistema()) {
                                parametrosGeraisDao.create(parametroGeral);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou parametros gerais em: %.1fms%n",(endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando categorias de produtos", "31");
                    // Categories must be imported before products, whose insert loop looks each
                    // category up by id.
                    final CategoriaDataSetModel categoriaDataSetModel = serializer.read(CategoriaDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0006-categoria_produto.xml"));
                    final Dao categoriaDao = DatabaseHelper.getInstace(SyncActivity.this).getCategoriaDao();
                    TransactionManager.callInTransaction(categoriaDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearCategoria();
                            for (CategoriaModel categoriaModel : categoriaDataSetModel.getCategorias()) {
                                categoriaDao.create(categoriaModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou categorias de produtos em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando cidades", "36");

                    // Cities come from the cidades.json asset bundled with the app, not from the
                    // downloaded archive.
                    AssetManager am = getAssets();
                    InputStream is = am.open("cidades.json");

                    // The whole asset is read into one buffer sized by available() and decoded as
                    // UTF-8 before parsing.
                    int size = is.available();
                    byte[] buffer = new byte[size];

                    is.read(buffer);
                    is.close();
                    String json = new String(buffer, "UTF-8");

                    // The city list is built before the transaction, so a JSON error aborts the
                    // sync before the city table is cleared.
                    final ArrayList<CidadeModel> finalCidades = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(json);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each entry must hold id_cidade, id_ibge, nome and sigla_uf; a missing
                        // key or wrong type throws JSONException, which the error_json branch
                        // reports.
                        int id_cidade = jsonObject.getInt("id_cidade");
                        int id_ibge = jsonObject.getInt("id_ibge");
                        String nome = jsonObject.getString("nome");
                        String sigla_uf = jsonObject.getString("sigla_uf");

                        finalCidades.add(new CidadeModel(id_cidade, id_ibge, nome, sigla_uf));
                    }

                    // cidadeDao is reused in the client step below to attach each client's city.
                    final Dao cidadeDao = DatabaseHelper.getInstace(SyncActivity.this).getCidadeDao();
                    TransactionManager.callInTransaction(cidadeDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearCidade();
                            for (CidadeModel cidadeModel : finalCidades) {
                                cidadeDao.create(cidadeModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou cidades em: %.1fms%n", (endTime - startTime) / 1e6));


                    startTime = System.nanoTime();
                    publishProgress("Gravando marcas", "37");
                    final MarcaDataSetModel marcaDataSetModel = serializer.read(MarcaDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0009-marca.xml"));
                    final Dao marcaDao = DatabaseHelper.getInstace(SyncActivity.this).getMarcaDao();
                    TransactionManager.callInTransaction(marcaDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearMarca();
                            for (MarcaModel marcaModel : marcaDataSetModel.getMarcas()) {
                                marcaDao.create(marcaModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou marcas em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando unidades de medida", "38");
                    // Units of measure are loaded ahead of products, whose insert loop resolves
                    // id_unidade_medida against this table.
                    final UnidadeMedidaDataSetModel unidadeMedidaDataSetModel = serializer.read(UnidadeMedidaDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0015-unidade_medida.xml"));
                    final Dao unidadeMedidaDao = DatabaseHelper.getInstace(SyncActivity.this).getUnidadeMedidaDao();
                    TransactionManager.callInTransaction(unidadeMedidaDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearUnidadeMedida();
                            for (UnidadeMedidaModel unidadeMedidaModel : unidadeMedidaDataSetModel.getUnidadesMedida()) {
                                unidadeMedidaDao.create(unidadeMedidaModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou unidades de medida em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando filiais", "39");
                    // Branches are loaded ahead of stock, whose insert loop resolves id_filial
                    // against this table.
                    final FilialDataSetModel filialDataSetModel = serializer.read(FilialDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0016-filial.xml"));
                    final Dao filialDao = DatabaseHelper.getInstace(SyncActivity.this).getFilialDao();
                    TransactionManager.callInTransaction(filialDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearFilial();
                            for (FilialModel filialModel : filialDataSetModel.getFiliais()) {
                                filialDao.create(filialModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou filiais em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando finalizadores das filiais", "40");
                    final FilialFinalizadorDataSetModel filialFinalizadorDataSetModel = serializer.read(FilialFinalizadorDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0017-filial_finalizador.xml"));
                    final Dao filialFinalizadorDao = DatabaseHelper.getInstace(SyncActivity.this).getFilialFinalizadorDao();
                    TransactionManager.callInTransaction(filialFinalizadorDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearFilialFinalizador();
                            for (FilialFinalizadorModel filialFinalizadorModel : filialFinalizadorDataSetModel.getFilialFinalizadores()) {
                                filialFinalizadorDao.create(filialFinalizadorModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou finalizadores das filiais em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();

                    publishProgress("Gravando usuários", "41");
                    // Users and the permissions below must be written before updateVendedorInfo
                    // runs at the end of the import, since it reads both tables.
                    final UsuarioDataSetModel usuarioDataSetModel = serializer.read(UsuarioDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0019-usuario.xml"));
                    final UsuarioDao usuarioDao = DatabaseHelper.getInstace(SyncActivity.this).getUsuarioDao();
                    TransactionManager.callInTransaction(usuarioDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearUsuario();
                            for (UsuarioModel usuarioModel : usuarioDataSetModel.getUsuarios()) {
                                usuarioDao.create(usuarioModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou usuários em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();

                    publishProgress("Gravando permissões", "43");
                    final UsuarioPermissaoDataSetModel usuarioPermissaoDataSetModel = serializer.read(UsuarioPermissaoDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0020-usuario_permissao_acesso.xml"));
                    final Dao usuarioPermissaoDao = DatabaseHelper.getInstace(SyncActivity.this).getUsuarioPermissaoDao();
                    TransactionManager.callInTransaction(usuarioPermissaoDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearUsuarioPermissao();
                            for (UsuarioPermissaoModel usuarioPermissaoModel : usuarioPermissaoDataSetModel.getUsuariosPermissoes()) {
                                usuarioPermissaoDao.create(usuarioPermissaoModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou permissões em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();

                    publishProgress("Gravando produtos", "45");
                    // Products are loaded after the unit, category and brand tables because each
                    // product gets its linked rows from them.
                    final ProdutoDataSetModel produtoDataSetModel = serializer.read(ProdutoDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0021-produto.xml"));
                    final Dao produtoDao = DatabaseHelper.getInstace(SyncActivity.this).getProdutoDao();
                    TransactionManager.callInTransaction(produtoDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearProduto();
                            for (ProdutoModel produtoModel : produtoDataSetModel.getProdutos()) {
                                // queryForId returns null when no row matches, so a product whose
                                // unit or category id is absent from the file is saved with an
                                // empty link rather than failing.
                                produtoModel.setUnidade_medida((UnidadeMedidaModel) unidadeMedidaDao.queryForId(produtoModel.getId_unidade_medida()));
                                produtoModel.setCategoria((CategoriaModel) categoriaDao.queryForId(produtoModel.getId_categoria_produto()));
                                // Brand is optional; products without id_marca keep no brand
                                // instead of looking up a null id.
                                if (produtoModel.getId_marca() != null) {
                                    produtoModel.setMarca((MarcaModel) marcaDao.queryForId(produtoModel.getId_marca()));
                                }
                                produtoDao.create(produtoModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou produtos em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();

                    publishProgress("Gravando grades de produto", "55");
                    final ProdutoGradeDataSetModel produtoGradeDataSetModel = serializer.read(ProdutoGradeDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0022-produto_grade.xml"));
                    final Dao produtoGradeDao = DatabaseHelper.getInstace(SyncActivity.this).getProdutoGradeDao();
                    TransactionManager.callInTransaction(produtoGradeDao.getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearProdutoGrade();
                            for (ProdutoGradeModel produtoGradeModel : produtoGradeDataSetModel.getProdutosGrades()) {
                                // The stored id combines product and grade ids, so product 10 with
                                // grade 3 gets "10_3"; grade ids may repeat across products and
                                // the combination keeps each row distinct.
                                produtoGradeModel.setId(produtoGradeModel.getId_produto() + "_" + produtoGradeModel.getId_produto_grade());
                                produtoGradeDao.create(produtoGradeModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou grades de produto em: %.1fms%n", (endTime - startTime) / 1e6));


                    startTime = System.nanoTime();

                    publishProgress("Gravando sinônimos de produtos", "65");
                    final ProdutoSinonimoDataSetModel produtoSinonimoDataSetModel = serializer.read(ProdutoSinonimoDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0023-produto_sinonimo.xml"));
                    final Dao produtoSinonimoDao = DatabaseHelper.getInstace(SyncActivity.this).getProdutoSinonimoDao();
                    TransactionManager.callInTransaction(produtoSinonimoDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearProdutoSinonimo();
                            for (ProdutoSinonimoModel produtoSinonimoModel : produtoSinonimoDataSetModel.getSinonimos()) {
                                produtoSinonimoDao.create(produtoSinonimoModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou sinônimos de produtos em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando estoque", "75");
                    // Stock rows are linked to branches, so this step must come after the branch
                    // import.
                    final EstoqueDataSetModel estoqueDataSetModel = serializer.read(EstoqueDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0024-produto_estoque.xml"));
                    final Dao produtoEstoqueDao = DatabaseHelper.getInstace(SyncActivity.this).getEstoqueDao();
                    TransactionManager.callInTransaction(produtoEstoqueDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearEstoque();
                            for (EstoqueModel estoqueModel : estoqueDataSetModel.getEstoque()) {
                                // Each stock row gets its branch object by id; an unknown id
                                // leaves the branch null.
                                estoqueModel.setFilial((FilialModel) filialDao.queryForId(estoqueModel.getId_filial()));
                                produtoEstoqueDao.create(estoqueModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou estoque em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando clientes", "85");
                    final ClienteDataSetModel clienteDataSetModel = serializer.read(ClienteDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0026-cliente.xml"));
                    final ClienteDao clienteDao = DatabaseHelper.getInstace(SyncActivity.this).getClienteDao();
                    // Unlike other tables, clients are not cleared first; rows in the file are
                    // inserted or updated by id, and local clients missing from the file stay in
                    // the table.
                    TransactionManager.callInTransaction(clienteDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            for (ClienteModel clienteModel : clienteDataSetModel.getClientes()) {

                                // The city is attached only when the client has a city id and that
                                // id exists in the city table imported above; otherwise the city
                                // field is left as parsed.
                                if (clienteModel.getId_cidade() != null) {
                                    CidadeModel cidadeSync = (CidadeModel) cidadeDao.queryForId(clienteModel.getId_cidade());
                                    if (cidadeSync != null) {
                                        clienteModel.setCidade(cidadeSync);
                                    }
                                }

                                // idExists chooses between updateSync and createSync, so a client
                                // already on the device is overwritten by the server's version
                                // instead of duplicated.
                                if(clienteDao.idExists(clienteModel.getId())) {
                                    clienteDao.updateSync(clienteModel);
                                } else {
                                    clienteDao.createSync(clienteModel);
                                }

                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou clientes em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando kits de produtos", "95");
                    final ProdutoKitDataSetModel produtoKitDataSetModel = serializer.read(ProdutoKitDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0031-produto_kit.xml"));
                    final Dao produtoKitDao = DatabaseHelper.getInstace(SyncActivity.this).getProdutoKitDao();
                    TransactionManager.callInTransaction(produtoKitDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearProdutoKit();
                            for (ProdutoKitModel produtoKitModel : produtoKitDataSetModel.getKits()) {
                                produtoKitDao.create(produtoKitModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou kits de produtos em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando preços", "97");
                    final TabelaPrecoDataSetModel tabelaPrecoDataSetModel = serializer.read(TabelaPrecoDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0032-tabela_preco.xml"));
                    final Dao tabelaPrecoDao = DatabaseHelper.getInstace(SyncActivity.this).getTabelaPrecoDao();
                    TransactionManager.callInTransaction(tabelaPrecoDao.getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearTabelaPreco();
                            for (TabelaPrecoModel tabelaPrecoModel : tabelaPrecoDataSetModel.getTabelas()) {
                                tabelaPrecoDao.create(tabelaPrecoModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou preços em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando preços regra especial", "98");
                    final TabelaPrecoREDataSetModel tabelaPrecoREDataSetModel = serializer.read(TabelaPrecoREDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0033-tabela_preco_regra_especial.xml"));
                    final Dao tabelaPrecoREMDao = DatabaseHelper.getInstace(SyncActivity.this).getTabelaPrecoReDao();
                    TransactionManager.callInTransaction(tabelaPrecoREMDao.getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearTabelaPrecoRe();
                            for (TabelaPrecoREModel tabelaPrecoREModel : tabelaPrecoREDataSetModel.getTabelasRE()) {
                                tabelaPrecoREMDao.create(tabelaPrecoREModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou preços regra especial em: %.1fms%n", (endTime - startTime) / 1e6));

                    startTime = System.nanoTime();
                    publishProgress("Gravando multiplicadores de produto", "99");
                    final MultiplicadorDataSetModel multiplicadorDataSetModel = serializer.read(MultiplicadorDataSetModel.class, new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0034-Multiplicador.xml"));
                    final MultiplicadorDao multiplicadorDao = DatabaseHelper.getInstace(SyncActivity.this).getMultiplicadorDao();
                    TransactionManager.callInTransaction(multiplicadorDao.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper.getInstace(SyncActivity.this).clearMultiplicador();
                            for (MultiplicadorModel multiplicadorModel : multiplicadorDataSetModel.getMultiplicador()) {
                                multiplicadorDao.create(multiplicadorModel);
                            }
                            return null;
                        }
                    });
                    endTime = System.nanoTime();
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou multiplicador de produtos em: %.1fms%n", (endTime - startTime) / 1e6));


                    try {
                        // The sync date is stamped only after every table imported without an
                        // exception; onResume compares this date to skip syncing for the rest of
                        // the day.
                        mConfiguracoes.setDataSync(Calendar.getInstance().getTime());
                        DatabaseHelper.getInstace(getApplicationContext()).getConfiguracoesDao().createOrUpdate(mConfiguracoes);
                    } catch (SQLException e) {
                        Timber.d(e);
                    }

                    endTime = System.nanoTime();
                    final double timeMs = (endTime - totalStartTime) / 1e6;
                    Timber.i(String.format(Locale.ENGLISH, "Desserializou todos em: %.1fms%n", timeMs));

                    Bundle params = new Bundle();
                    params.putString("status", "ok");
                    // The cast applies before the division, so seconds are truncated: 12345.6 ms
                    // becomes 12345 and then 12.
                    params.putInt("time", (int) timeMs / 1000);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    // Runs after users and permissions are written, so discount limits reflect the
                    // freshly imported rows.
                    updateVendedorInfo();

                    // "OK" is the success sentinel that onPostExecute compares against; any other
                    // value is shown to the user as the error text.
                    resultMessage = "OK";

                } catch(ValueRequiredException e) {

                    Bundle params = new Bundle();
                    params.putString("status", "error_io");
                    String msg = e.getMessage();
                    // Messages are shortened for the analytics parameter: any message longer than
                    // 100 characters is cut to its first 99, for example 150 characters become 99,
                    // while 100 or fewer pass unchanged.
                    msg = msg != null && msg.length() > 100 ? msg.substring(0, 99) : msg;
                    params.putString("message", msg);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    Timber.e(e, "sync error");
                    resultMessage = "Não conseguimos gravar os dados. " + "\n\n" + e.getMessage() + " \n\nPor favor, entre em contato contato com o seu revendedor Hiper.";
                } catch(IOException e) {

                    Bundle params = new Bundle();
                    params.putString("status", "error_io");
                    String msg = e.getMessage();
                    msg = msg != null && msg.length() > 100 ? msg.substring(0, 99) : msg;
                    params.putString("message", msg);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    Timber.e(e, "sync error");
                    resultMessage = "Não conseguimos gravar os dados. " + "\n\n" + e.getMessage() + " \n\nPor favor, entre em contato contato com o seu revendedor Hiper.";
                } catch(JSONException e) {

                    Timber.e(e, "sync error");

                    Bundle params = new Bundle();
                    params.putString("status", "error_json");
                    String msg = e.getMessage();
                    msg = msg != null && msg.length() > 100 ? msg.substring(0, 99) : msg;
                    params.putString("message", msg);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    resultMessage = "Não conseguimos gravar os dados. " + "\n\n" + e.getMessage() + " \n\nPor favor, entre em contato contato com o seu revendedor Hiper.";
                } catch(SQLException e) {

                    Timber.e(e, "sync error");

                    String message1 = "";
                    String message2 = "";
                    try {
                        // The analytics event logs the direct cause and the cause's cause of the
                        // SQL error; a missing level throws inside this try, and the inner catch
                        // logs it and leaves the remaining message as an empty string.
                        message1 = e.getCause().getMessage();
                        message1 = message1.length() > 100 ? message1.substring(0, 99) : message1;

                        message2 = e.getCause().getCause().getMessage();
                        message2 = message2.length() > 100 ? message2.substring(0, 99) : message2;
                    } catch(Exception x) {
                        Timber.e(x, "sync message error");
                    }

                    Bundle params = new Bundle();
                    params.putString("status", "error_sql");
                    params.putString("message", message1);
                    params.putString("detail_message", message2);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    // The dialog shows the outer SQLException's full message, while analytics
                    // receives the shortened cause messages.
                    resultMessage = "Não conseguimos gravar os dados. " + "\n\n" + e.getMessage() + " \n\nPor favor, entre em contato contato com o seu revendedor Hiper.";
                } catch(Exception e) {

                    Timber.e(e, "sync error");

                    Bundle params = new Bundle();
                    params.putString("status", "error");
                    String msg = e.getMessage();
                    msg = msg != null && msg.length() > 100 ? msg.substring(0, 99) : msg;
                    params.putString("message", msg);
                    FirebaseAnalytics.getInstance(SyncActivity.this).logEvent("sync", params);

                    resultMessage = "Não conseguimos gravar os dados. " + "\n\n" + e.getMessage() + " \n\nPor favor, entre em contato contato com o seu revendedor Hiper.";
                } finally {
                    // The extracted XML files are deleted whether the import succeeded or failed,
                    // so a retry always works from a freshly downloaded archive.
                    deleteXmls();
                }

                return resultMessage;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                setStatus(values[0], Integer.parseInt(values[1]));
            }

            @Override
            protected void onPostExecute(String result) {
                // Only a full import moves on to images; any error text goes to the retry dialog,
                // whose retry reruns the whole sync.
                if (result.equals("OK")) {
                    downloadImages();
                } else {
                    setStatus("Erro ao gravar dados", 0);
                    showDialog(result);
                }
            }
        }.execute();
    }

    /**
     * Downloads product images that ImageController does not report as already saved, showing
     * progress, then opens the home screen on completion or an error dialog on failure.
     */
    private void downloadImages() {
        ImageController imageController = Toothpick.openScope(App.instance).getInstance(ImageController.class);

        // The already-downloaded list is requested for the size chosen in the settings, and only
        // then is the download observable built from it. Work runs on the io scheduler, status
        // updates come back on the main thread, and throttleFirst passes at most one status per
        // second, so 50 images downloaded in 3 seconds show about 3 updates.
        disposables.add(imageController.getDownloadedImageListSingle(mConfiguracoes.getImagensAltaQualidade() ? ImageController.ImageType.LARGE : ImageController.ImageType.SMALL)
                .flatMapObservable(this::createDownloadImagesObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(s -> setStatus(s, 99, false),
                        e -> {
                            // Any failure ends the whole subscription, so images not yet fetched
                            // are left for the retry or skipped.
                            Timber.d(e);
                            showImageDownloadErrorDialog();
                        },
                        () -> {
                            // Completion reaches 100 only after every pending image was processed
                            // without an exception.
                            setStatus("Sincronização concluída com sucesso", 100);
                            startHomeActivity();
                        }));
    }

    /**
     * Builds an observable that emits one progress text per image, downloads and saves each
     * missing image, and completes; any exception ends it with onError.
     */
    private Observable<String> createDownloadImagesObservable(List<ImageController.FileImageUUID> fileImageUUIDList) {
        return Observable.create(emitter -> {

            try {
                Scope appScope = Toothpick.openScope(App.instance);
                ImageController imageController = appScope.getInstance(ImageController.class);

                ProdutoDao produtoDao = appScope.getInstance(ProdutoDao.class);
                // Every product with an image id and links is a candidate; the loop below removes
                // those whose image already appears in the downloaded list.
                List<ProdutoModel> imageLinkList = produtoDao.queryForAllImagedIdsAndLinks();

                List<ProdutoModel> produtoModelList = new ArrayList<>();
                // Linear search in the downloaded list for each product; for example, 3 products
                // with images A, B, C and downloaded ids [B] leave A and C to download.
                for (ProdutoModel produtoModel : imageLinkList) {
                    boolean found = false;
                    for (ImageController.FileImageUUID fileImageUUID : fileImageUUIDList) {
                        if (fileImageUUID.getImageId().equals(produtoModel.getImagem_produto_id())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        produtoModelList.add(produtoModel);
                    }
                }

                // The total counts every product still missing an image, including ones whose URL
                // for the chosen size is null.
                int totalImages = produtoModelList.size();
                for(int i=0; i < totalImages; i++) {
                    // The text counts from 1, for example "(1/2)" and then "(2/2)" for two missing
                    // images; it is sent before that image's download starts.
                    emitter.onNext("Realizando download de imagens ("+ (i + 1) +"/" + totalImages +")");
                    ProdutoModel produtoModel = produtoModelList.get(i);

                    String contentUrl;
                    // The settings flag picks the large or small URL, the same choice used for the
                    // downloaded list and the saved image type, so the three stay consistent.
                    if (mConfiguracoes.getImagensAltaQualidade()) {
                        contentUrl = produtoModel.getImagem_url_grande();
                    } else {
                        contentUrl = produtoModel.getImagem_url_pequena();
                    }
                    // Products without a URL for the chosen size are skipped without error, though
                    // they were counted in the total.
                    if (contentUrl != null) {
                        imageController.downloadAndSaveImage(
                                produtoModel.getImagem_produto_id(),
                                contentUrl,
                                mConfiguracoes.getImagensAltaQualidade() ?
                                        ImageController.ImageType.LARGE :
                                        ImageController.ImageType.SMALL);
                    }
                }

                emitter.onComplete();
            } catch (Exception e) {
                // Any exception, from a lookup or a single download, stops the loop, so images
                // after a failing one are not attempted in this run.
                emitter.onError(e);
            }

        });
    }

    private void startHomeActivity() {
        // DownloadWorker is handed to WorkManager here, so its work continues independently of
        // this activity, which finishes right after.
        dispatchImageDownloadJob();
        callHomeActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the image download chain, so its callbacks cannot call setStatus or show
        // dialogs on a destroyed activity.
        disposables.dispose();
    }

    private void showImageDownloadErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton("Tentar novamente",
                    (dialog, which) -> downloadImages());
            builder.setPositiveButton("Continuar sem imagens",
                    (dialog, which) -> startHomeActivity());
            builder.setTitle("Erro");
            builder.setMessage("Não foi possível fazer o download de todas as imagens");
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void dispatchImageDownloadJob() {
        WorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .build();
        WorkManager.getInstance()
                .enqueue(request);
    }

    /**
     * Stores the current user's discount and surcharge limits in shared preferences from the
     * freshly imported user and permission tables; when no user is found, the stored values are
     * left unchanged.
     */
    private void updateVendedorInfo() {
        Scope scope = Toothpick.openScope(getApplication());

        SharedPreferencesController sharedPreferencesController = scope.getInstance(SharedPreferencesController.class);

        try {
            UsuarioFinder usuarioFinder = scope.getInstance(UsuarioFinder.class);
            UsuarioModel usuario = usuarioFinder.find();

            if (usuario != null) {

                // Only permissions belonging to this user's id are scanned.
                List<UsuarioPermissaoModel> usuarioPermissaoModelList = DatabaseHelper.getInstace(SyncActivity.this).getUsuarioPermissaoDao().findByIdUsuario(usuario.getId_usuario());

                float max_desconto = usuario.getPercentualMaximoDeDesconto();
                for (UsuarioPermissaoModel usuarioPermissao : usuarioPermissaoModelList) {
                    // Holding the permission labelled FncLiberacaoDescontoExtrapolado raises the
                    // discount limit to 100, overriding the user's own percentage; for example, a
                    // user with a 10 limit and that permission gets 100.
                    if (usuarioPermissao.getRotulo_permissao_acesso().equals("FncLiberacaoDescontoExtrapolado")) {
                        max_desconto = 100f;
                        break;
                    }
                }

                // The surcharge limit is copied from the user as is; only the discount limit can
                // be raised by a permission.
                sharedPreferencesController.setPercentualMaximoAcrescimo(usuario.getPercentualMaximoDeAcrescimo());
                sharedPreferencesController.setPercentualMaximoDesconto(max_desconto);
            }
        } catch (SQLException e) {
            // A database error here is logged only and does not fail the sync, since the import
            // already succeeded.
            Timber.e("error updating vendedor info", e);
        }
    }

    /**
     * Only starts the home screen; callers call finish themselves so this screen leaves the back
     * stack.
     */
    private void callHomeActivity() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startActivity(homeIntent);
    }

    /**
     * Removes each expected extracted file by name from the sync folder; delete returns false
     * without throwing for files that do not exist, so a partial unzip is handled too.
     */
    private void deleteXmls() {
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0002-finalizador.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0005-parametros_gerais_sistema.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0006-categoria_produto.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0007-cidade.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0008-pais.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0009-marca.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0015-unidade_medida.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0016-filial.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0017-filial_finalizador.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0018-feriado.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0019-usuario.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0020-usuario_permissao_acesso.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0021-produto.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0022-produto_grade.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0023-produto_sinonimo.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0024-produto_estoque.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0026-cliente.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0031-produto_kit.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0032-tabela_preco.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0033-tabela_preco_regra_especial.xml").delete();
        new File(SyncController.getInstance(getApplicationContext()).getFolderPath() + "0034-Multiplicador.xml").delete();
    }

    /**
     * Simple XML transform between a UUID and its text form; a string that is not a valid UUID
     * makes fromString throw, failing the XML read and landing in one of readXmls' catch blocks.
     */
    private static class UUIDTransform implements Transform<UUID> {

        @Override
        public UUID read(String value) throws Exception {
            return UUID.fromString(value);
        }

        @Override
        public String write(UUID value) throws Exception {
            // Writing uses the standard hyphenated form, which fromString reads back to an equal
            // UUID.
            return value.toString();
        }
    }

}
