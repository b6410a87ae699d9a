// Stand-in for Firebase JobDispatcher's Play services driver (no Play services exist here). It plays
// the part of Play services in this process: when a job's window opens it creates the job's
// JobService, as the system creates a service, and runs it with the job's tag and extras; a job that
// finishes asking for a retry runs again after its retry strategy's back-off.
package com.firebase.jobdispatcher;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private static final Map<String, Job> PENDING = new HashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    public int schedule(Job job) {
        synchronized (PENDING) {
            if (PENDING.containsKey(job.tag) && !job.replaceCurrent) {
                return SCHEDULE_RESULT_SUCCESS;
            }
            PENDING.put(job.tag, job);
        }
        runAfter(job, job.trigger.windowStart);
        return SCHEDULE_RESULT_SUCCESS;
    }

    private void runAfter(Job job, int seconds) {
        handler.postDelayed(() -> run(job), seconds * 1000L);
    }

    private void run(Job job) {
        synchronized (PENDING) {
            if (PENDING.get(job.tag) != job) {
                return; // replaced by a newer job with the same tag
            }
            PENDING.remove(job.tag);
        }
        try {
            JobService service = job.service.newInstance();
            attach(service);
            service.driver = this;
            service.onCreate();
            service.start(job);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + job.service, e);
        }
    }

    void finished(JobService service, Job job, boolean needsReschedule) {
        service.onDestroy();
        if (needsReschedule) {
            job.attempts++;
            synchronized (PENDING) {
                if (PENDING.containsKey(job.tag)) {
                    return;
                }
                PENDING.put(job.tag, job);
            }
            runAfter(job, job.retryStrategy.backoffSeconds(job.attempts));
        }
    }

    /** Gives the service its context and application, as the system does when it creates a service. */
    private void attach(Service service) throws ReflectiveOperationException {
        for (Method method : Service.class.getDeclaredMethods()) {
            if (!method.getName().equals("attach")) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Context.class) {
                    args[i] = context;
                } else if (types[i] == Application.class) {
                    args[i] = (Application) context;
                } else if (types[i] == String.class) {
                    args[i] = service.getClass().getName();
                }
            }
            method.setAccessible(true);
            method.invoke(service, args);
            return;
        }
        throw new NoSuchMethodException("Service.attach");
    }
}
