/*
 * Turns the client built by APIInterfacePoster.createApi into RxJava streams. Most methods take
 * the shared client through apiSingle and flat-map it into the matching request. Most of them also
 * run the work on Schedulers.io() and deliver results on the Android main thread. A few add local
 * logic to the raw responses: getProduct filters the product list, getUser unwraps a lookup, and
 * getPromotions joins promotions with the product list. It keeps the promotions active now and
 * turns each into a PromotionProduct with an end time and product ids. The Telegram senders build
 * their own clients instead of the shared one.
 */
package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI

import com.galmevio.shifu.data.net.api.apiTelegram.ClientTelegram
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.posterAPI.entities.IncomingOrdersResponse
import com.galmevio.shifu.data.net.api.posterAPI.entities.LoyaltyRules
import com.galmevio.shifu.data.net.api.posterAPI.entities.reservation.TablesReservationResponse
import com.galmevio.shifu.data.net.api.posterAPI.responses.PromotionProduct
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponcePosterOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseStorageLeftovers
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseUserInfo
import com.galmevio.shifu.domain.model.poster.pojo.GroupPosterResponse
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseCategories
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseProducts
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.Responce
import com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts.TransactionProducts
import com.galmevio.shifu.domain.model.poster.pojo.myOrders.ResponseMyOrders
import com.galmevio.shifu.domain.model.poster.pojo.user.CreateNewUsers
import com.galmevio.shifu.domain.model.poster.pojo.user.DeleteResponse
import com.galmevio.shifu.domain.model.poster.pojo.user.EditProfile
import com.galmevio.shifu.domain.model.poster.pojo.user.Response
import com.galmevio.shifu.domain.model.poster.pojo.user.ResponseBonuses
import com.galmevio.shifu.domain.model.poster.pojo.user.User
import com.galmevio.shifu.domain.model.poster.pojo.user.UserInfo
import com.galmevio.shifu.domain.model.telegram.pojo.Result
import com.galmevio.shifu.exceptions.UserNotFoundException
import com.galmevio.shifu.view.utils.TimeParser

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import retrofit2.Call

/**
 * Implements APIInterfacePoster and forwards each call to a second APIInterfacePoster made from
 * data. It does not extend that client, so every request passes through one of the wrappers below.
 */
class APIPosterObservers(private val data: ApiSettings.PosterData) : APIInterfacePoster {

    companion object {
        /** The reservation request that PosterObserversFunction makes with the arguments it holds. */
        @JvmStatic
        fun createReservation(
            spotId: String, phone: String, tableId: String, duration: String, guestsCount: String, dateReservation: String,
            type: Int, firstName: String?, lastName: String?, email: String?, sex: String?, birthday: String?, address: String?, comment: String?,
            api: APIInterfacePoster
        ): Single<ResponcePosterOrder> = api.createReservation(
            spotId, phone, tableId, duration, guestsCount, dateReservation, type, firstName, lastName, email, sex, birthday, address, comment
        )
    }

    /**
     * Built from data on first access and then reused by every call. apiSingle reads it in a
     * getter, so the client is created when a method builds its chain, on the calling thread, not
     * inside subscribeOn(Schedulers.io()).
     */
    private val api by lazy { APIInterfacePoster.createApi(data) }

    /**
     * Each read makes a new Single.just around the same cached client. flatMap in each method then
     * swaps that client for the request's own stream.
     */
    private val apiSingle: Single<APIInterfacePoster>
        get() = Single.just(api)

    /**
     * Leftovers with no id; the overload below passes an id through. Both turn the Single into a
     * Flowable so that flatMap can return the client's Flowable.
     */
    override fun getStorageLeftovers(): Flowable<ResponseStorageLeftovers> =
        apiSingle
            .toFlowable()
            .flatMap { api -> api.getStorageLeftovers() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getStorageLeftovers(id: String): Flowable<ResponseStorageLeftovers> =
        apiSingle
            .toFlowable()
            .flatMap { api -> api.getStorageLeftovers(id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * token, client_id and count go to the client unchanged. count is a String, so any number
     * formatting is left to the caller.
     */
    override fun changeUserBonuses(
        token: String,
        client_id: String,
        count: String
    ): Single<ResponseBonuses> =
        apiSingle
            .flatMap { it.changeUserBonuses(token, client_id, count) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    override fun getProductListCall(): Call<ResponseProducts> {
        TODO("not implemented")
    }

    /**
     * toObservable lets flatMap return the client's Observable. getProduct and getPromotions both
     * build on this same product-list request.
     */
    override fun getProductList(): Observable<ResponseProducts> =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getProductList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns the client's Single directly, so a failed request reaches the subscriber as an error
     * on the main thread.
     */
    override fun deleteUser(client_id: String): Single<DeleteResponse> {
        return apiSingle
            .flatMap { it.deleteUser(client_id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Flattens the product list into single products. A product is kept only if spots and
     * ingredients are present, menuCategoryId is not "0" and groupModifications is null. Failing
     * any one check drops it, and an empty list completes with no items.
     */
    override fun getProduct() =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getProductList() }
            .flatMap { response -> Observable.fromIterable(response.response) }
            .filter { response -> response.spots != null }
            .filter { response -> response.menuCategoryId != "0" }
            .filter { response -> response.groupModifications == null }
            .filter { response -> response.ingredients != null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    override fun getCategories(): Single<ResponseCategories> =
        apiSingle
            .flatMap { api -> api.getCategories() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns the raw lookup response for a phone. getUser runs the same request and unwraps the
     * first entry.
     */
    override fun getContactList(phone: String): Single<User> =
        apiSingle
            .flatMap { api -> api.getContactList(phone) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getUser(phone: String): Flowable<Response> =
        apiSingle
            .flatMap { api -> api.getContactList(phone) }
            .map { user ->
                return@map if (user.response.isNullOrEmpty()) {
                    // An exception thrown inside map becomes onError. Subscribers therefore get
                    // UserNotFoundException for both a null and an empty response list.
                    throw UserNotFoundException()
                } else {
                    // Only the first match is emitted, even when the phone finds several clients.
                    user.response[0]
                }
            }
            .toFlowable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    override fun getUserInfoObservable(client_id: Int): Observable<UserInfo> =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getUserInfoObservable(client_id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * Runs the same request as getUserInfoObservable but emits only response[0]. An empty response
     * makes the index throw, and that throw reaches the subscriber as onError.
     */
    override fun getUserInfoSingle(client_id: Int): Observable<ResponseUserInfo> =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getUserInfoObservable(client_id) }
            .map { it.response[0] }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    override fun addClient(
        client_name: String,
        phone: String,
        client_sex: Int,
        client_groups_id_client: String,
        mEmail: String,
        mDbo: String,
        cityName: String
    ): Single<CreateNewUsers> =
        apiSingle
            .flatMap { api ->
                api.addClient(
                    client_name,
                    phone,
                    client_sex,
                    client_groups_id_client,
                    mEmail,
                    mDbo,
                    cityName
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike addClient, this also sends url, cardNumber and skipPhoneValidation. All ten arguments
     * go to the client in the same order.
     */
    override fun createClient(
        url: String,
        name: String,
        phone: String,
        sex: Int,
        groupsId: String,
        email: String,
        dbo: String,
        cityName: String,
        cardNumber: String,
        skipPhoneValidation: Boolean
    ): Single<CreateNewUsers> =
        apiSingle
            .flatMap { api ->
                api.createClient(
                    url,
                    name,
                    phone,
                    sex,
                    groupsId,
                    email,
                    dbo,
                    cityName,
                    cardNumber,
                    skipPhoneValidation
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * cardNumber, bonuses and comment may be null and are forwarded as null. The client decides
     * how a null is sent.
     */
    override fun updateClient(
        name: String,
        id: Int,
        email: String,
        dbo: String,
        cityName: String,
        cardNumber: String?,
        bonuses: String?,
        comment: String?
    ): Single<EditProfile> =
        apiSingle
            .flatMap { api ->
                api.updateClient(
                    name,
                    id,
                    email,
                    dbo,
                    cityName,
                    cardNumber,
                    bonuses,
                    comment
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    override fun postEditProfile(
        client_name: String,
        client_id: Int,
        mEmail: String,
        mDbo: String,
        cityName: String
    ): Single<EditProfile> =
        apiSingle.flatMap { api ->
            api.postEditProfile(
                client_name,
                client_id,
                mEmail,
                mDbo,
                cityName
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends only the client id and mCountry. The other profile fields go through postEditProfile.
     */
    override fun postEditProfileGroup(client_id: Int, mCountry: String): Single<EditProfile> =
        apiSingle.flatMap { api -> api.postEditProfileGroup(client_id, mCountry) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * rp is passed as is; any validation of the order happens before this call.
     */
    override fun postOrder(rp: ResponsePostOrder): Single<ResponcePosterOrder> =
        apiSingle
            .flatMap { api -> api.postOrder(rp) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Overload with a timezone, which may be null. The three-argument overload below calls the
     * client's version without it.
     */
    override fun getMyOrders(
        id: Int,
        timezone: String?,
        date_from: String,
        date_to: String
    ): Observable<ResponseMyOrders> =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getMyOrders(id, timezone, date_from, date_to) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getMyOrders(
        id: Int,
        date_from: String,
        date_to: String
    ): Observable<ResponseMyOrders> =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getMyOrders(id, date_from, date_to) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getTransactionProducts(transaction_id: Int): Observable<TransactionProducts> =
        apiSingle
            .toObservable()
            .flatMap { api -> api.getTransactionProducts(transaction_id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike most methods here, this one sets no schedulers, so the request runs and delivers on
     * whatever thread the subscriber uses. getPromotions adds its own schedulers on top of the
     * same request.
     */
    override fun getPromotionsObservable(): Flowable<Responce> =
        apiSingle
            .toFlowable()
            .flatMap { api -> api.getPromotionsObservable() }

    override fun getGroups(): Single<GroupPosterResponse?> =
        apiSingle.flatMap { api -> api.getGroups() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sets no schedulers either, so the Single runs where it is subscribed. dateFrom, dateTo and
     * timezone go to the client unchanged.
     */
    override fun getIncomingOrders(
        dateFrom: String,
        dateTo: String,
        timezone: String?
    ): Single<IncomingOrdersResponse?> =
        apiSingle
            .flatMap { api ->
                api.getIncomingOrders(dateFrom, dateTo, timezone)
            }

    /**
     * Sets no schedulers; the nullable result type is passed through from the client.
     */
    override fun getLoyaltyRules(): Single<LoyaltyRules?> =
        apiSingle
            .flatMap { api ->
                api.getLoyaltyRules()
            }

    override fun getTablesForReservation(
        spotId: String,
        duration: String,
        guestsCount:String,
        dateReservation:String
    ): Single<TablesReservationResponse> =
        apiSingle
            .flatMap { api ->
                api.getTablesForReservation(spotId, duration, guestsCount, dateReservation)
            }

    /**
     * Builds PosterObserversFunction from the fourteen arguments, applies it to the shared client
     * and casts the result to Single<ResponcePosterOrder>. No schedulers are set.
     */
    override fun createReservation(
        spotId: String,
        phone: String,
        tableId: String,
        duration: String,
        guestsCount: String,
        dateReservation: String,
        type: Int,
        firstName: String?,
        lastName: String?,
        email: String?,
        sex: String?,
        birthday: String?,
        address: String?,
        comment: String?
    ): Single<ResponcePosterOrder> =
        apiSingle
            .flatMap { api ->
                @Suppress("UNCHECKED_CAST")
                PosterObserversFunction(
                    spotId,
                    phone,
                    tableId,
                    duration,
                    guestsCount,
                    dateReservation,
                    type,
                    firstName,
                    lastName,
                    email,
                    sex,
                    birthday,
                    address,
                    comment
                ).apply(api) as Single<ResponcePosterOrder>
            }

    /**
     * Emits one PromotionProduct for each promotion that is active at this moment. Each carries a
     * formatted end time and the product ids its conditions cover.
     */
    override fun getPromotions(): Flowable<PromotionProduct> {
        // The pattern uses d, so the day parses with one or two digits. The same format parses
        // dateStart and dateEnd and also formats the resulting end time.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-d HH:mm:ss")
        val today = Calendar.getInstance().time
        // Example of the conversion: Wednesday gives DAY_OF_WEEK 4, which becomes index 2, and
        // Sunday (1) becomes 6. Index 0 of weekDays is therefore Monday.
        var date = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Today at 23:59:59 local time. It serves as the end date of promotions whose dateEnd
        // contains "0000".
        val endOfDay = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        // Convert Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-based index
        date = if (date != 1) date - 2 else 6

        // Pairs each promotions response with a product list read through blockingIterable. Zip
        // stops at the shorter side, so one response on each side yields exactly one pair.
        return apiSingle
            .toFlowable()
            .flatMap { api -> api.getPromotionsObservable() }
            .zipWith(
                getProductList().blockingIterable(),
                { responce, allProductList -> Pair(responce, allProductList) }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { it ->
                val responce = it.first
                val allProductList = it.second
                return@flatMap Flowable
                    .fromIterable(responce.response)
                    .filter {
                        // A dateEnd containing "0000" is treated as ending tonight at 23:59:59.
                        // Any other value is parsed with simpleDateFormat.
                        val endDate =
                            if (it.dateEnd.contains("0000")) {
                                endOfDay.time
                            } else {
                                simpleDateFormat.parse(it.dateEnd)
                            }

                        // startDate has no fallback: a parse failure throws inside the filter and
                        // ends the stream with an error.
                        val startDate = simpleDateFormat.parse(it.dateStart)
                        // Checking weekDays.size before indexing avoids going out of range on a
                        // short list; index 6 (Sunday) needs at least seven entries. A period
                        // matches only if the current millisecond time lies between the TimeParser
                        // stamps of its start and end.
                        return@filter endDate.after(today) &&
                                startDate!!.before(today) &&
                                it.name.contains("App") &&
                                it.params.weekDays.size > date &&
                                it.params.weekDays[date] == "1" &&
                                it.params.periods.firstOrNull { period ->
                                    today.time >= TimeParser.getCurrentTimeStamp(
                                        period.start
                                    ) && today.time <= TimeParser.getCurrentTimeStamp(period.end)
                                } != null


                    }.map {
                        // The filter already required such a period, tested against the same today
                        // value, which is what the !! relies on.
                        val promotionPeriod =
                            it.params.periods.firstOrNull {
                                today.time >= TimeParser.getCurrentTimeStamp(
                                    it.start
                                ) && today.time <= TimeParser.getCurrentTimeStamp(it.end)
                            }!!

                        // Default end is the matching period's end stamp. It is replaced below
                        // only for promotions that also have an all-day 00:00 to 23:59 period.
                        var stamp = TimeParser.getCurrentTimeStamp(promotionPeriod.end)
                        val period1 = it.params.periods.firstOrNull {
                            "00:00" == it.start && "23:59" == it.end
                        }
                        if (period1 != null) {
                            val endDate =
                                if (it.dateEnd.contains("0000")) {
                                    endOfDay.time
                                } else {
                                    simpleDateFormat.parse(it.dateEnd)!!
                                }
                            // Whole days left, truncated. An end 2.5 days away gives 2, and an end
                            // earlier than now gives zero or less, so the loop below does not run.
                            val days = ((endDate.time - Date().time) / (24 * 60 * 60 * 1000)).toInt()
                            var count = 0
                            // Starts from tomorrow's index. count tallies consecutive following
                            // days marked "1", at most days of them, and stops at the first day
                            // not marked.
                            var currentDate = date + 1
                            for (i in 0 until days) {
                                // Wraps past the end of weekDays back to Monday at 0; with seven
                                // entries, index 7 becomes 0.
                                currentDate = if (currentDate < it.params.weekDays.size) {
                                    currentDate
                                } else {
                                    0
                                }
                                // Example: today is index 4 (Friday), weekDays is 1,1,1,1,1,1,0
                                // and days is 5. Index 5 is "1", so count becomes 1; index 6 is
                                // "0", so the loop breaks.
                                if (it.params.weekDays[currentDate] == "1") {
                                    count++
                                    currentDate++
                                } else {
                                    break
                                }
                            }
                            // endDate's clock time, formatted as HH:mm and turned into a stamp by
                            // TimeParser. It is used when no whole day is left.
                            val timestamp = TimeParser.getCurrentTimeStamp(
                                SimpleDateFormat("HH:mm").format(
                                    endDate
                                )
                            )
                            // With at least one whole day left, the base is the TimeParser stamp
                            // of 23:59. count * 24L * 60 * 60 * 1000 converts counted days to
                            // milliseconds, 86400000 each, and the 24L keeps the product a Long.
                            stamp = if (days > 0) {
                                TimeParser.getCurrentTimeStamp("23:59")
                            } else {
                                timestamp
                            } + count * 24L * 60 * 60 * 1000
                        }
                        // format accepts the Long stamp as a Number and renders it in the
                        // yyyy-MM-d HH:mm:ss pattern.
                        val time = simpleDateFormat.format(stamp)

                        val productIds = mutableListOf<String>()

                        // Condition type 1 adds every product whose menuCategoryId equals the
                        // condition id, and type 2 adds the id itself. Other types add nothing,
                        // and an id reached twice is added twice.
                        for (condition in it.params.conditions) {
                            when (condition.type) {
                                1 ->
                                    for (product in allProductList.response) {
                                        if (product.menuCategoryId == condition.id.toString()) {
                                            productIds.add(product.productId)
                                        }
                                    }
                                2 -> productIds.add(condition.id.toString())
                            }
                        }

                        // Takes discountValue, resultType and discountPrices from params
                        // unchanged. Only the product ids and the time are computed here.
                        return@map PromotionProduct(
                            productIds,
                            it.promotionId,
                            time,
                            it.params.discountValue,
                            it.params.resultType,
                            it.params.discountPrices
                        )
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses a ClientTelegram built with true; the next method uses one built with false. Both call
     * sendOrderTelegram on its api, and the !! throws if that api is null.
     */
    override fun sendOrderTelegram(text: String, chat_id: String): Single<Result> =
        ClientTelegram(true)
            .api!!
            .sendOrderTelegram(text, chat_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun sendApplicationTelegram(text: String, chat_id: String): Single<Result> =
        ClientTelegram(false)
            .api!!
            .sendOrderTelegram(text, chat_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Creates a new Telegram client from the given token on every call instead of using
     * ClientTelegram.
     */
    override fun sendOrderTelegram(text: String, chatId: String, token:String): Single<Result> =
        APIInterfacePoster.createTelegramApi(token)
            .sendOrderTelegram(text, chatId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
