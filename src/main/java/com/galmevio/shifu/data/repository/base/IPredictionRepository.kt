package com.galmevio.shifu.data.repository.base

import io.reactivex.Single

interface IPredictionRepository {
    /**
     * Today's prediction for this user, the same all day.
     */
    fun getPrediction(): Single<String>
}
