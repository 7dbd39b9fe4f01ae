/*
 * Wraps whichever back end the producer picks. For POS brands, meaning any brand whose Constants
 * are not isFirebase, it adds the app-side user data kept through the Firebase admin API. Each
 * call first asks the producer for a repository and then delegates. Only getUser, createUser and
 * updateUser do more than forward. A failed Firebase read is hidden from getUser, while the result
 * of a Firebase write replaces the back end's result.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.IFirebaseAdminApi
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The brand's back end (from the producer), with the user's app data that a POS system does not
 * keep (install bonus, first-order gift, loyalty card, platform, install date) held in Firebase.
 */
open class AdditionalUserDataRepository(
    private val constants: Flowable<Constants>,
    private val firebaseAdminApi: IFirebaseAdminApi,
    private val dataRepositoryProducer: DataRepositoryProducer
) : IDataRepository {

    /**
     * Every call goes through here, so each one resolves the back end anew from the producer
     * instead of caching it.
     */
    private fun <T> repository(call: (IDataRepository) -> Single<T>): Single<T> = dataRepositoryProducer.getDataRepository().flatMap(call)

    /**
     * Reads only the first Constants emitted. true means a POS back end, whose extra user data
     * lives in Firebase.
     */
    private fun isPos(): Single<Boolean> = constants.firstOrError().map { !it.isFirebase }

    /**
     * The back end is asked first. For POS brands the Firebase admin record is then merged into
     * the same User object. If that read fails, the back-end user is returned as fetched, but
     * errors from the back end or from isPos still propagate.
     */
    override fun getUser(login: String): Single<User> = repository { it.getUser(login) }.flatMap { user ->
        isPos().flatMap { pos ->
            if (!pos) Single.just(user)
            else firebaseAdminApi.getUser(login).map { additional ->
                user.apply {
                    isBonusReceived = additional.isBonusReceived
                    isFirstOrderGiftUsed = additional.isFirstOrderGiftUsed
                    // The back end's card number wins. Firebase fills it in only when it is null.
                    cardNumber = cardNumber ?: additional.cardNumber
                    platform = additional.platform
                    installDate = additional.installDate
                }
            }.onErrorReturn { user }
        }
    }

    /**
     * Both createUser and updateUser chain addUser, so a Firebase copy can follow only a
     * successful back-end write.
     */
    override fun createUser(user: User, city: String): Single<Boolean> = repository { it.createUser(user, city) }.flatMap(addUser(user, city))

    override fun updateUser(user: User, city: String): Single<Boolean> = repository { it.updateUser(user, city) }.flatMap(addUser(user, city))

    /**
     * For a POS brand after a success, the Firebase write's result becomes the result: a back end
     * true with Firebase false gives false. A back-end false, or a Firebase brand, returns the
     * back-end result untouched.
     */
    private fun addUser(user: User, city: String): (Boolean) -> Single<Boolean> = { success ->
        isPos().flatMap { pos -> if (pos && success) firebaseAdminApi.addUser(user, city) else Single.just(success) }
    }

    /**
     * Resolves the back end the same way as repository, but flattens the Single into the product
     * Observable.
     */
    override fun getProducts(): Observable<Product> = dataRepositoryProducer.getDataRepository().flatMapObservable { it.getProducts() }

    /**
     * This and the remaining methods only delegate and add no Firebase data.
     */
    override fun getMenu(): Single<List<Category>> = repository { it.getMenu() }

    override fun isUserExists(login: String): Single<Boolean> = repository { it.isUserExists(login) }

    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> = repository { it.refillUserBalance(user, balance) }

    override fun getStreets(cityId: String): Single<List<String>> = repository { it.getStreets(cityId) }

    override fun createReservation(
        pointId: String, tableId: String, duration: Long, guestsCount: Int, reservationDate: Long, user: User, comment: String
    ): Single<Boolean> = repository { it.createReservation(pointId, tableId, duration, guestsCount, reservationDate, user, comment) }

    override fun getLoyaltyLevelsForUser(login: String): Single<List<BonusLevel>> = repository { it.getLoyaltyLevelsForUser(login) }

    override fun isAddressAvailable(user: User, address: Address): Single<Boolean> = repository { it.isAddressAvailable(user, address) }

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> = repository { it.createOrderForReserveServer(postOrderData) }

    override fun getAvailableTables(pointId: String, duration: Long, guestsCount: Int, reservationDate: Long): Single<List<Table>> =
        repository { it.getAvailableTables(pointId, duration, guestsCount, reservationDate) }

    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> = repository { it.postOrder(postOrderData) }

    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> = repository { it.getMyOrders(login) }

    override fun isFirstOrderCreated(phone: String): Single<Boolean> = repository { it.isFirstOrderCreated(phone) }

    override fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean> =
        repository { it.setFirstOrderCreated(phone, isOrderCreated) }

    override fun getCourierInfoById(courierId: String): Single<CourierInfo> = repository { it.getCourierInfoById(courierId) }

    override fun deleteAccount(user: User): Single<Boolean> = repository { it.deleteAccount(user) }
}
