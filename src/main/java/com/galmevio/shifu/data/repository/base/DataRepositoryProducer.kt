package com.galmevio.shifu.data.repository.base

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.fastoperator.v1.IFastOperatorApi
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface
import com.galmevio.shifu.data.repository.impl.FirebaseDataRepository
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Gives the brand's back end, chosen by its API settings (Constants.apiSettings). A brand with no
 * POS configured works on Firebase ("EApp"); the POS back ends (poster, iiko, frontPad, ...) get
 * their branches here as their repositories come into the build.
 */
class DataRepositoryProducer(private val constants: Constants) {

    fun getDataRepository(): Single<IDataRepository> = Single.fromCallable { FirebaseDataRepository() }

    fun getIikoData(): Single<ApiSettings.IikoData> = Single.fromCallable {
        constants.apiSettings?.iiko ?: throw IllegalStateException("The brand has no iiko settings")
    }

    fun getIikoApi(): Single<APIIikoInterface> = getIikoData().map {
        Retrofit.Builder()
            .baseUrl(it.domain)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIIikoInterface::class.java)
    }

    fun getFastOperatorApi(): Single<IFastOperatorApi> = Single.fromCallable {
        Retrofit.Builder()
            .baseUrl(constants.apiSettings?.fastOperator?.domain ?: throw IllegalStateException("The brand has no Fast Operator settings"))
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(IFastOperatorApi::class.java)
    }
}
