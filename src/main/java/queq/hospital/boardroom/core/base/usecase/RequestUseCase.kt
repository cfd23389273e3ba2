package queq.hospital.boardroom.core.base.usecase

import io.reactivex.Single

import javax.inject.Inject

import queq.hospital.boardroom.core.utility.SchedulerProvider

/**
 * A use case answering one value: built on the io scheduler, observed on the main thread.
 */
abstract class RequestUseCase<Params, T> {

    @Inject
    lateinit var scheduler: SchedulerProvider

    abstract fun buildRequestUseCase(param: Params): Single<out T>

    fun execute(param: Params): Single<out T> = buildRequestUseCase(param)
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.main())
}
