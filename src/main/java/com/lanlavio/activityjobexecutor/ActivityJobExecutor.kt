/*
 * Runs callbacks against the activity that CurrentActivity reports, and queues them when there is
 * none. execute calls the job at once if an activity is available. Otherwise it stores the job in
 * jobs and launches a coroutine on Dispatchers.Main, which runs executePending and hands each
 * queued job back to execute. A job that still finds no activity is queued again and schedules
 * another launch. init only passes the Application on to CurrentActivity.
 */
package com.lanlavio.activityjobexecutor

import android.app.Activity
import android.app.Application
import io.github.pau1adam.currentactivitysample.CurrentActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActivityJobExecutor : CoroutineScope {

    interface ActivityJob {
        fun run(activity: Activity)
    }

    private var jobs = mutableListOf<ActivityJob>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    @JvmStatic
    fun init(application: Application) {
        CurrentActivity.init(application)
    }

    @JvmStatic
    fun execute(job: ActivityJob) {
        CurrentActivity.get()
            ?.let { activity -> job.run(activity) }
            ?: run {
                jobs.add(job)
                observe()
            }
    }

    /**
     * A fresh list is swapped in before replaying, so jobs that execute queues again go into the
     * new list and not into the one being iterated. Each job is removed through the iterator
     * before it runs.
     */
    internal fun executePending() {
        val pending = jobs
        jobs = mutableListOf()
        pending.listIterator()
            .let { iterator ->
                while (iterator.hasNext()) {
                    iterator.next()
                        .also { iterator.remove() }
                        .also(ActivityJobExecutor::execute)
                }
            }

        pending.forEach {
            pending.remove(it)
            execute(it)
        }
    }

    /**
     * The coroutine is dispatched to the main thread, so pending jobs are retried later and not
     * inside the execute call that queued them.
     */
    private fun observe() {
        launch(coroutineContext) { executePending() }
    }
}
