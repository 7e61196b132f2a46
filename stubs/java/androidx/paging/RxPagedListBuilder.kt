// Stand-in for androidx.paging.RxPagedListBuilder (androidx.paging:paging-rxjava2, not served), built on paging-runtime 2.1.2: a new PagedList each time the DataSource is invalidated.
package androidx.paging

import androidx.arch.core.executor.ArchTaskExecutor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

class RxPagedListBuilder<Key, Value>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val config: PagedList.Config
) {
    private var fetchScheduler: Scheduler = Schedulers.from(ArchTaskExecutor.getIOThreadExecutor())

    /**
     * The library builder also has setNotifyScheduler, setInitialLoadKey and setBoundaryCallback,
     * but this stub has only this setter, so lists always arrive on the main thread and the first
     * list always starts from a null key.
     */
    fun setFetchScheduler(scheduler: Scheduler): RxPagedListBuilder<Key, Value> = apply { fetchScheduler = scheduler }

    /** Lists are built (first page loaded) on the fetch scheduler and delivered on the main thread. */
    fun buildObservable(): Observable<PagedList<Value>> {
        val scheduler = fetchScheduler
        val fetchExecutor = Executor { scheduler.scheduleDirect(it) }
        val notifyExecutor = ArchTaskExecutor.getMainThreadExecutor()
        return Observable.create(OnSubscribe(fetchExecutor, notifyExecutor))
            .subscribeOn(scheduler)
            .observeOn(Schedulers.from(notifyExecutor))
    }

    private inner class OnSubscribe(
        private val fetchExecutor: Executor,
        private val notifyExecutor: Executor
    ) : ObservableOnSubscribe<PagedList<Value>>, DataSource.InvalidatedCallback, Runnable {

        private lateinit var emitter: ObservableEmitter<PagedList<Value>>
        private var dataSource: DataSource<Key, Value>? = null
        private var list: PagedList<Value>? = null

        override fun subscribe(emitter: ObservableEmitter<PagedList<Value>>) {
            this.emitter = emitter
            emitter.setCancellable { dataSource?.removeInvalidatedCallback(this) }
            emitter.onNext(createPagedList())
        }

        override fun onInvalidated() {
            if (!emitter.isDisposed) fetchExecutor.execute(this)
        }

        override fun run() {
            emitter.onNext(createPagedList())
        }

        private fun createPagedList(): PagedList<Value> {
            @Suppress("UNCHECKED_CAST")
            val initialKey = list?.lastKey as Key?
            var next: PagedList<Value>
            do {
                dataSource?.removeInvalidatedCallback(this)
                val source = dataSourceFactory.create()
                source.addInvalidatedCallback(this)
                dataSource = source
                next = PagedList.Builder(source, config)
                    .setNotifyExecutor(notifyExecutor)
                    .setFetchExecutor(fetchExecutor)
                    .setInitialKey(initialKey)
                    .build()
            } while (next.isDetached)
            list = next
            return next
        }
    }
}
