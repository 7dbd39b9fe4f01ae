/*
 * Picks and builds the brand's back-end repository from its API settings, and creates fresh
 * Retrofit clients each time it is asked. getDataRepository waits for the first Constants that
 * KodeinX emits, then checks the settings in a fixed order, so the first back end present wins.
 * The other methods read the Constants given to the constructor and fail with
 * IllegalStateException when the needed settings are missing.
 */
package com.galmevio.shifu.data.repository.base

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.fastoperator.v1.IFastOperatorApi
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IApiPanda
import com.galmevio.shifu.data.net.api.rkeeper.RKeeperApi
import com.galmevio.shifu.data.net.api.rkeeper.UcsApi
import com.galmevio.shifu.data.net.api.rkeeper.delivery.DlvUcsApi
import com.galmevio.shifu.data.repository.impl.FastOperatorRepository
import com.galmevio.shifu.data.repository.impl.FirebaseDataRepository
import com.galmevio.shifu.data.repository.impl.PosterDataRepository
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.repository.impl.FrontPadDataRepository
import com.galmevio.shifu.data.repository.impl.RKeeperDeliveryDataRepository
import com.galmevio.shifu.data.repository.impl.SmartTouchDataRepository
import com.galmevio.shifu.data.net.api.smarttouch.SmartTouchApi
import com.galmevio.shifu.data.net.api.fastoperator.v2.IFastOperatorApi as IFastOperatorApiV2
import com.galmevio.shifu.data.net.api.iikoTransportAPI.APIIikoTransportInterface
import com.galmevio.shifu.data.repository.impl.IikoBizDataRepository
import com.galmevio.shifu.data.repository.impl.IikoTransportDataRepository
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gives the brand's back end, chosen by its API settings (Constants.apiSettings): iiko, iiko
 * Transport, Poster, r_keeper Delivery, Fast Operator, FrontPad or SmartTouch when the brand names
 * one, else Firebase ("EApp").
 */
class DataRepositoryProducer(private val constants: Constants) {

    /** Waits for the brand's settings, which name its back end. */
    fun getDataRepository(): Single<IDataRepository> = KodeinX.constants().firstOrError().flatMap {
        val api = it.apiSettings
        val poster = api?.poster
        // iiko is checked first, so a brand with both iiko and Poster settings gets iiko. Its
        // client is built through getIikoApi, which reads the constructor's Constants, not the
        // ones just emitted.
        if (api?.iiko != null) getIikoApi().map<IDataRepository> { iikoApi -> IikoBizDataRepository(api.iiko!!, iikoApi) }
        else Single.just<IDataRepository>(when {
            api?.iikoTransport != null -> IikoTransportDataRepository(api.iikoTransport!!, APIIikoTransportInterface.createApi(api.iikoTransport!!))
            // Poster needs both the isPoster flag and Poster settings. The other constructor
            // arguments come from the Kodein container.
            it.isPoster && poster != null -> with(KodeinX.kodein) {
                PosterDataRepository(poster, it, instance(), instance(), instance(), instance(), instance(), instance())
            }
            // r_keeper Delivery gets three clients built from the same settings: the client base,
            // the UCS menu and the delivery service.
            api.rKeeper != null -> api.rKeeper!!.let { RKeeperDeliveryDataRepository(RKeeperApi.createApi(it), UcsApi.createApi(it), it, DlvUcsApi.createApi(it)) }
            api.fastOperator != null -> api.fastOperator!!.let {
                // A missing isApiVersion2 counts as version 2. The v1 and v2 clients are both
                // built either way.
                FastOperatorRepository(it.isApiVersion2 ?: true, KodeinX.constants(), KodeinX.kodein.instance(), IFastOperatorApi.createApi(it),
                    IFastOperatorApiV2.createApi(it), KodeinX.kodein.instance())
            }
            api.frontPad != null -> FrontPadDataRepository(api.frontPad!!, IApiPanda.createApi(api.frontPad!!))
            api.smartTouch != null -> SmartTouchDataRepository(SmartTouchApi.createApi(api.smartTouch!!), api.smartTouch!!)
            else -> FirebaseDataRepository()
        })
    }

    fun getFastOperatorApi(): Single<IFastOperatorApi> = Single.fromCallable {
        // fromCallable delays the throw, so missing settings show up as an error on subscribe
        // rather than when this method is called.
        IFastOperatorApi.createApi(constants.apiSettings.fastOperator ?: throw IllegalStateException("The brand has no Fast Operator settings"))
    }

    fun getIikoData(): Single<ApiSettings.IikoData> = Single.fromCallable {
        constants.apiSettings?.iiko ?: throw IllegalStateException("The brand has no iiko settings")
    }

    fun getIikoApi(): Single<APIIikoInterface> = getIikoData().map {
        // This Retrofit is built without RetrofitUtil's client or header interceptors. It adds
        // only Gson and the RxJava2 call adapter, with the iiko domain as base URL.
        Retrofit.Builder()
            .baseUrl(it.domain)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIIikoInterface::class.java)
    }
}
