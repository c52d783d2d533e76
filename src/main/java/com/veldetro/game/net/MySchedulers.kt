/*
 * Provides two RxJava 2 schedulers: one runs work on the libGDX render thread through
 * Gdx.app.postRunnable, and io() hands out schedulers that are all backed by one shared cached
 * thread pool.
 */
package com.veldetro.game.net

import com.badlogic.gdx.Gdx
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object MySchedulers{
    val mainThreadScheduler: Scheduler = object : Scheduler() {
        override fun createWorker(): Worker = MainThreadWorker()
    }

    private val ioExecutor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Each call wraps the same ioExecutor in a new Scheduler, so every caller shares one pool
     * whose threads grow on demand.
     */
    fun io():Scheduler {
        return Schedulers.from(ioExecutor)
    }

    private class MainThreadWorker : Scheduler.Worker() {

        /**
         * Volatile because dispose can run on another thread while the render thread reads the
         * flag.
         */
        @Volatile
        private var disposed = false

        override fun isDisposed(): Boolean = disposed

        override fun dispose() {
            disposed = true
        }

        /**
         * The flag is checked before posting and again when the runnable runs, so a task posted
         * before dispose is dropped if the worker is disposed before the render thread reaches it.
         */
        override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
            if (disposed) {
                return Disposables.disposed()
            }
            Gdx.app.postRunnable {
                if (disposed) {
                    return@postRunnable
                }
                run.run()
            }
            return Disposables.empty()
        }
    }
}
