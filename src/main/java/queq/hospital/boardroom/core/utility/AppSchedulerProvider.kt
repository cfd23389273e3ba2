/*
 * Maps the three scheduler roles to RxJava's shared computation and io pools and to Android's main
 * thread. The use cases subscribe on io and observe on main.
 */
package queq.hospital.boardroom.core.utility

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppSchedulerProvider @Inject constructor() : SchedulerProvider {

    override fun compute(): Scheduler = Schedulers.computation()

    override fun io(): Scheduler = Schedulers.io()

    override fun main(): Scheduler = AndroidSchedulers.mainThread()
}
