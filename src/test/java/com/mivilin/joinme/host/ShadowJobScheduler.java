package com.mivilin.joinme.host;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's job scheduler: Robolectric's keeps the scheduled jobs and drops the work enqueued
 * for them; this one also keeps that work, which the host, as the system, hands to the job's service.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobScheduler extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {

    private final Map<Integer, Deque<JobWorkItem>> work = new HashMap<>();

    @Implementation
    @Override
    public synchronized int enqueue(JobInfo job, JobWorkItem item) {
        work.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(item);
        return super.enqueue(job, item);
    }

    /** The work enqueued for the job until now, which the job takes from here on. */
    synchronized Deque<JobWorkItem> takeWork(int jobId) {
        Deque<JobWorkItem> taken = work.remove(jobId);
        return taken == null ? new ArrayDeque<>() : taken;
    }
}
