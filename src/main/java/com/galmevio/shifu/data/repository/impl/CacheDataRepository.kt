/*
 * Adds a local fallback around the parent repository's user, product and menu loading, switched on
 * by the cacheServerData flag of the first emitted Constants. When the flag is on, a fetched user
 * is saved to preferences and fetched products replace the contents of the Room table. A failed
 * fetch is answered from that stored copy instead. The flag is read once per call through
 * firstOrError, so a change to it only affects later subscriptions.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.IFirebaseAdminApi
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer
import com.galmevio.shifu.data.room.dao.ProductDao
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

open class CacheDataRepository(firebaseAdminApi: IFirebaseAdminApi,
                               dataRepositoryProducer: DataRepositoryProducer,
                               private val productDao: ProductDao,
                               private val pref: IPreferencesManager,
                               private val constants: Flowable<Constants>
) : AdditionalUserDataRepository(constants, firebaseAdminApi, dataRepositoryProducer) {

    override fun getUser(login: String): Single<User> = constants.firstOrError().flatMap { constants ->
        if (constants.cacheServerData) {
            // On success the user is written to pref.user; any error from the parent fetch is
            // replaced by whatever pref.user holds, so callers never see the network failure here.
            createCatchGetUserSingle(login, constants)
        } else {
            super.getUser(login)
        }
    }

    protected open fun createCatchGetUserSingle(login: String, constants: Constants): Single<User> {

        val data = super.getUser(login).doOnSuccess {
            pref.user = it
        }.onErrorReturn {
            pref.user
        }

        return data

    }

    override fun getProducts(): Observable<Product> = constants.firstOrError().flatMapObservable { constants ->

        if (constants.cacheServerData) {
            createCatchGetProductsSingle(constants)
        } else {
            super.getProducts()
        }

    }

    // The menu is built from the products, so that it too is served from the cache.
    override fun getMenu(): Single<List<Category>> = constants.firstOrError().flatMap { constants ->
        if (constants.cacheServerData) {
            // Going through getProducts means the menu uses the same cache fallback. Example:
            // products with categoryId "a", "a", "b" give two categories in first-seen order, each
            // named after its first product; a null id or name becomes "".
            getProducts().toList().map { products ->
                products.groupBy { it.categoryId }.map { (id, list) -> Category(id ?: "", list.first().categoryName ?: "", list) }
            }
        } else {
            super.getMenu()
        }
    }

    protected open fun createCatchGetProductsSingle(constants: Constants): Observable<Product> {

        // On failure the locally cached products are used, unless there are none
        val data = super.getProducts().toList().flatMap { products ->
            productDao.deleteAll().flatMap {
                productDao.insert(products)
            }.toObservable().flatMap {
                Observable.fromIterable(products)
            }.toList()
        }.toObservable().onErrorReturn { exception ->
            val list: List<Product> = productDao.getAll().blockingGet()
            if(list.isEmpty()) {
                // Rethrowing the original exception lets the subscriber see the fetch failure
                // rather than an empty result.
                throw exception
            }
            list
        }.flatMap {
            Observable.fromIterable(it)
        }

        return data

    }

}
