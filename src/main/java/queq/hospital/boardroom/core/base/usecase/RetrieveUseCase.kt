package queq.hospital.boardroom.core.base.usecase

import io.reactivex.Flowable

import javax.inject.Inject

import queq.hospital.boardroom.core.utility.SchedulerProvider

/**
 * A use case streaming values: built on the io scheduler, observed on the main thread.
 */
abstract class RetrieveUseCase<Params, T> {

    @Inject
    lateinit var scheduler: SchedulerProvider

    abstract fun buildRetrieveUseCase(param: Params): Flowable<T>

    fun execute(param: Params): Flowable<T> = buildRetrieveUseCase(param)
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.main())
}
