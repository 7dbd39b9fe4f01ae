/*
 * Adapts the parent rkeeper repository to a delivery client service. User reads, user creation and
 * updates, order posting and street lookups go through deliveryUcsApi, keyed by
 * data.dlvUcsObjectId. The parent repository still supplies the base user lookup and its own
 * createUser step. Reading a user chains the constants, the parent lookup, a client fetch by id
 * and the conversion to User. An update writes the client, re-fetches it and then reconciles the
 * e-mail contact. The delivery calls assert dlvUcsObjectId non-null with !!, so a null value
 * throws.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.rkeeper.RKeeperApi
import com.galmevio.shifu.data.net.api.rkeeper.UcsApi
import com.galmevio.shifu.data.net.api.rkeeper.delivery.DlvUcsApi
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.Client
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.ContactType
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.CreateClientRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.UpdateClientContactRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.UpdateClientRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.Address
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.CreateOrderRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.Order
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.OrderType
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.PayType
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.street.Street
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.extensions.NumberExtensions
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException

import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.Client as OrderClient

open class RKeeperDeliveryDataRepository(
    api: RKeeperApi,
    ucsApi: UcsApi,
    private val data: ApiSettings.RKeeperData,
    private val deliveryUcsApi: DlvUcsApi
) : RKeeperDataRepository(api, ucsApi, data) {
    /**
     * Network failures from getUser are passed on as errors; any other error is reported as
     * false.
     */
    override fun isUserExists(login: String): Single<Boolean> {
        // Any successful lookup becomes true; the value of the user itself is discarded.
        return getUser(login)
            .map { true }
            .onErrorResumeNext { if (it is IOException) Single.error<Boolean>(it) else Single.just(false) }
    }

    override fun getUser(login: String): Single<User> {
        // Constants are resolved before the user chain, so their staticBonusPercent is available
        // to set the discount once the client arrives.
        return constantsSingle()
            .flatMap { constants ->
                super.getUser(login)
                    .flatMap { deliveryUcsApi.getClientById(it.id, data.dlvUcsObjectId!!).subscribeOn(Schedulers.io()) }
                    .map { r: Client -> Client.toUser(r) }
                    .doOnSuccess { it.discountPercent = constants.staticBonusPercent }
            }
    }

    override fun createUser(user: User, city: String): Single<Boolean> {
        // The delivery client is created first, so a failure there stops the chain before the
        // parent createUser runs.
        return deliveryUcsApi.createClient(data.dlvUcsObjectId!!, user.let(CreateClientRequest.Companion::from))
            .flatMap { client ->
                user.id = client.id
                // user.id now holds the delivery client's id, so the parent call receives the user
                // under that id.
                super.createUser(user, city)
            }
            .map { true }
    }

    // Updates the client's existing e-mail contact, or creates one when the user has a non-blank e-mail.
    private fun createContactRequests(
        user: User,
        repository: RKeeperDeliveryDataRepository,
        client: Client
    ): Single<Boolean> {
        // Only the first contact with typeId EMAIL is considered. With an existing e-mail contact
        // it is updated, even to a blank address; with none and a blank e-mail nothing is sent.
        return with(client.contacts.firstOrNull {  it.typeId == ContactType.EMAIL }) {
            if (this != null) {
                updateContactSingle(repository, client, user, this.id)
            } else if (user.email.isNotBlank()) {
                createContactSingle(repository, client, user)
            } else {
                Single.just(true)
            }
        }
            .map { true }
    }

    /**
     * s is the id of the existing e-mail contact whose value is replaced with user.email.
     */
    private fun updateContactSingle(
        repository: RKeeperDeliveryDataRepository,
        client: Client,
        user: User,
        s: String
    ) = repository.deliveryUcsApi.updateClientContact(
        client.id,
        s,
        repository.data.dlvUcsObjectId!!,
        UpdateClientContactRequest(user.email)
    )

    private fun createContactSingle(
        repository: RKeeperDeliveryDataRepository,
        client: Client,
        user: User
    ) = repository.deliveryUcsApi.createClientContact(
        client.id,
        repository.data.dlvUcsObjectId!!,
        CreateClientRequest.Contact.createEmailContact(user.email)
    )

    /**
     * The client is re-fetched after the update so the contact check works on the client's current
     * contact list.
     */
    override fun updateUser(user: User, city: String): Single<Boolean> {
        return deliveryUcsApi.updateClient(user.id, data.dlvUcsObjectId!!, UpdateClientRequest.from(user))
            .subscribeOn(Schedulers.io())
            .flatMap { deliveryUcsApi.getClientById(user.id, data.dlvUcsObjectId) }
            .flatMap { createContactRequests(user, this, it) }
    }

    /**
     * An address is built only for delivery orders; pickup orders pass a null address.
     */
    override fun postOrderSingle(postOrderData: PostOrderData): Single<PostOrderResponse> {
        return deliveryUcsApi.saveDeliveryOrder(
            requests(
                postOrderData,
                (postOrderData.takeIf { it.isDelivery }?.address?.let(Address::from)),
                data.dlvUcsObjectId!!
            )
        ).map {
            // The response's order id is the visitID as text, and the price comes from orderSum
            // through Order.toPrice.
            PostOrderResponse(true, it.visitID.toString(), Order.toPrice(it.orderSum), postOrderData)
        }
    }

    /**
     * The parameter data shadows the repository's data property, which is why the object id
     * arrives as a separate argument.
     */
    private fun requests(data: PostOrderData, address: Address?, ucsObjectId: Long) =
        CreateOrderRequest(
            ucsObjectId,
            NumberExtensions.toDate(data.date),
            data.comment,
            if (data.isDelivery) OrderType.DELIVERY else OrderType.PICKUP,
            PayType.from(data.payMethod),
            OrderClient.from(data.user),
            address,
            data.products.map(Order::from)
        )

    override fun getStreets(cityId: String): Single<List<String>> {
        // Only the street names are kept from each Street.
        return deliveryUcsApi.getStreets(cityId, data.dlvUcsObjectId!!).map { it.map(Street::name) }
    }

    /**
     * getConstants is cut to its first emission; if it completes without one, the Single fails,
     * and so does getUser.
     */
    protected open fun constantsSingle(): Single<Constants> {
        return getConstants().firstOrError()
    }
}
