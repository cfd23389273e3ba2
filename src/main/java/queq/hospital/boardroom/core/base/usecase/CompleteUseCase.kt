package queq.hospital.boardroom.core.base.usecase

import io.reactivex.Completable

import javax.inject.Inject

import queq.hospital.boardroom.core.utility.SchedulerProvider

/**
 * A use case that only completes: built on the io scheduler, observed on the main thread.
 */
abstract class CompleteUseCase<Params> {

    @Inject
    lateinit var scheduler: SchedulerProvider

    abstract fun buildRequestUseCase(param: Params): Completable

    fun execute(param: Params): Completable = buildRequestUseCase(param)
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.main())
}
