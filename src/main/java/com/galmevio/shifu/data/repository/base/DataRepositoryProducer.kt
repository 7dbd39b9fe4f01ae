package com.galmevio.shifu.data.repository.base

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface
import com.galmevio.shifu.data.repository.impl.FirebaseDataRepository
import com.galmevio.shifu.data.repository.impl.PosterDataRepository
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gives the brand's back end, chosen by its API settings (Constants.apiSettings). A brand with no
 * POS configured works on Firebase ("EApp"); one with Poster settings on Poster. The other POS
 * back ends (iiko, frontPad, ...) get their branches here as their repositories come into the build.
 */
class DataRepositoryProducer(private val constants: Constants) {

    /** Waits for the brand's settings, which name its back end. */
    fun getDataRepository(): Single<IDataRepository> = KodeinX.constants().firstOrError().map<IDataRepository> {
        val poster = it.apiSettings?.poster
        if (it.isPoster && poster != null) with(KodeinX.kodein) {
            PosterDataRepository(poster, it, instance(), instance(), instance(), instance(), instance(), instance())
        } else FirebaseDataRepository()
    }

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
}
