package br.com.altavo.hipervendas.di.provider

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class DownloadWorker(appContext: Context, workerParams: WorkerParameters):
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        return Result.success()
    }

}
