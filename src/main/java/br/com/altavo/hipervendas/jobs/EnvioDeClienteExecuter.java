package br.com.altavo.hipervendas.jobs;

import android.os.AsyncTask;

import br.com.altavo.hipervendas.helpers.EnvioDeClienteHelper;

/** Sends the pending clients off the main thread. */
public class EnvioDeClienteExecuter extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        return EnvioDeClienteHelper.enviar();
    }
}
