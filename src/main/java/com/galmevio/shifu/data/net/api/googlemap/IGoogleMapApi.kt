/*
 * Retrofit declarations with relative paths, each returning an RxJava Single that emits the parsed
 * response once or an error.
 */
package com.galmevio.shifu.data.net.api.googlemap

import com.galmevio.shifu.data.net.api.googlemap.entities.AutocompleteResponse
import com.galmevio.shifu.data.net.api.googlemap.entities.DistanceMatrixResponse
import com.galmevio.shifu.data.net.api.googlemap.entities.GeoCodingResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** Google Maps web services: geocoding (an address or "lat,lng"), place autocomplete, distances. */
interface IGoogleMapApi {
    @GET("maps/api/geocode/json")
    fun getCoordinates(@Query("address") address: String): Single<GeoCodingResponse>

    @GET("maps/api/distancematrix/json")
    fun getDistanceMatrix(@Query("origins") origins: String, @Query("destinations") destinations: String): Single<DistanceMatrixResponse>

    /**
     * The fixed types=address query limits predictions to addresses, and Retrofit adds input after
     * it.
     */
    @GET("maps/api/place/autocomplete/json?types=address")
    fun getAutocomplete(@Query("input") input: String): Single<AutocompleteResponse>

    /**
     * getStreets keeps each prediction's structured main text and drops any prediction without
     * one, so three predictions with one missing main text give two streets.
     */
    companion object {
        /** Street suggestions for the typed text. */
        fun IGoogleMapApi.getStreets(query: String): Single<List<String>> =
            getAutocomplete(query).map { response -> response.predictions.mapNotNull { it.structuredFormatting?.mainText } }
    }
}
