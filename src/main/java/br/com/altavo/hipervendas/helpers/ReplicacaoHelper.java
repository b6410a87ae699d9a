/*
 * Schedules ReplicacaoJob, the background synchronization service, through FirebaseJobDispatcher
 * with the Google Play driver. A fixed tag identifies the job.
 */
package br.com.altavo.hipervendas.helpers;

import android.content.Context;

import br.com.altavo.hipervendas.jobs.ReplicacaoJob;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import timber.log.Timber;

public class ReplicacaoHelper {

  private final static String JOBTAG = "sincronizacao_job";


  /**
   * The job may run from 0 to 60 seconds after scheduling, on any network. Failures are retried
   * with linear backoff. With replace-current off, calling this again while a job with the same
   * tag is pending keeps the existing one. mustSchedule throws if the dispatcher cannot schedule.
   */
  public static void startReplicacaoJob(Context context) {
    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

    Job myJob = dispatcher.newJobBuilder()
        .setService(ReplicacaoJob.class)
        .setTag(JOBTAG)
        .setTrigger(Trigger.executionWindow(0, 60))
        .setReplaceCurrent(false)
        .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
        .setConstraints(Constraint.ON_ANY_NETWORK)
        .build();

    dispatcher.mustSchedule(myJob);
    Timber.d("Agendado serviço de sincronização");
  }

}
