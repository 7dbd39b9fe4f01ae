/*
 * Gson targets for the geocoding, distance-matrix and autocomplete JSON replies. @SerializedName
 * maps snake_case keys to camelCase properties, and the other properties match their keys as
 * written. Lists default to empty except types, and objects and strings default to null.
 */
package com.galmevio.shifu.data.net.api.googlemap.entities

import com.google.gson.annotations.SerializedName
import com.google.maps.model.LatLng

class GeoCodingResponse {
    var results: List<Result> = emptyList()
    var status: String? = null

    class Result {
        @SerializedName("address_components")
        var addressComponents: List<AddressComponent> = emptyList()
        @SerializedName("formatted_address")
        var formattedAddress: String? = null
        var geometry: Geometry? = null
    }
}

class AddressComponent {
    @SerializedName("long_name")
    var longName: String? = null
    @SerializedName("short_name")
    var shortName: String? = null
    var types: List<String>? = null
}

class Geometry {
    /**
     * LatLng has lat and lng fields, which Gson fills from the location object.
     */
    var location: LatLng? = null
}

class DistanceMatrixResponse {
    var rows: List<Row> = emptyList()

    /**
     * rows[i].elements[j] pairs origin i with destination j.
     */
    class Row {
        var elements: List<Element> = emptyList()
    }

    class Element {
        var distance: Value? = null
        var duration: Value? = null
    }

    class Value {
        /**
         * In the Distance Matrix API, value is metres for distance and seconds for duration; text
         * is the display form.
         */
        var value: Long = 0
        var text: String? = null
    }
}

class AutocompleteResponse {
    var predictions: List<Prediction> = emptyList()

    class Prediction {
        var description: String? = null
        @SerializedName("structured_formatting")
        var structuredFormatting: StructuredFormatting? = null
    }

    class StructuredFormatting {
        @SerializedName("main_text")
        var mainText: String? = null
    }
}
