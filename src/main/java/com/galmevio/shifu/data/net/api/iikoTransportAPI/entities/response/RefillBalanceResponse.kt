package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

/**
 * A top-up is answered with an empty object.
 */
class RefillBalanceResponse
