package com.galmevio.shifu.data.net.api.posterAPI.responses

/** The stock of a Poster storage, or of all (storage.getStorageLeftovers). */
class ResponseStorageLeftovers(val response: List<StorageLeftovers>)
