/*
 * Abstracts RxJava scheduler choice for computation, I/O and main-thread work.
 */
package queq.hospital.boardroom.core.utility

import io.reactivex.Scheduler

interface SchedulerProvider {

    fun compute(): Scheduler

    fun io(): Scheduler

    fun main(): Scheduler
}
