/*
 * Maps a JSON response that lists points into Kotlin objects for Gson. The outer PointResponse
 * holds an optional list of Data entries. Each entry nests three weekly day-by-day objects and two
 * size-limit objects. Each @SerializedName key must match its JSON key exactly, including case, or
 * the property is left null. Every property is nullable, so a missing key or a JSON null gives
 * null rather than an error, and callers must null-check each level before use. Nothing here
 * converts or checks values; that is left to whoever reads these objects.
 */
package com.galmevio.shifu.data.net.api.novaPoshtaApi.entities.response

import com.google.gson.annotations.SerializedName

/**
 * data is null when the JSON has no "data" key or sets it to null, and an empty list when the
 * array is empty, so a caller looking for points must treat both cases as "no points".
 */
data class PointResponse(
    @SerializedName("data")
    val data: List<Data>?
){

    /**
     * One point in the list. Nearly every scalar is kept as a String, even ones that look numeric
     * or flag-like, such as Latitude, Longitude, TotalMaxWeightAllowed or HasMirror. A caller that
     * needs a number or a boolean must parse the text and handle null or unparsable values itself.
     * For these String fields Gson also accepts a JSON number or boolean and stores its text form,
     * so a change in the JSON's value type does not break parsing here.
     */
    data class Data(
        @SerializedName("BeaconCode")
        val beaconCode: String?,
        @SerializedName("BicycleParking")
        val bicycleParking: String?,
        @SerializedName("CanGetMoneyTransfer")
        val canGetMoneyTransfer: String?,
        @SerializedName("CategoryOfWarehouse")
        val categoryOfWarehouse: String?,
        @SerializedName("CityDescription")
        val cityDescription: String?,
        @SerializedName("CityDescriptionRu")
        val cityDescriptionRu: String?,
        @SerializedName("CityRef")
        val cityRef: String?,
        @SerializedName("Delivery")
        val delivery: Delivery?,
        @SerializedName("DenyToSelect")
        val denyToSelect: String?,
        @SerializedName("Description")
        val description: String?,
        @SerializedName("DescriptionRu")
        val descriptionRu: String?,
        @SerializedName("Direct")
        val direct: String?,
        @SerializedName("DistrictCode")
        val districtCode: String?,
        @SerializedName("GeneratorEnabled")
        val generatorEnabled: String?,
        @SerializedName("HasFittingRoom")
        val hasFittingRoom: String?,
        @SerializedName("HasMirror")
        val hasMirror: String?,
        @SerializedName("InternationalShipping")
        val internationalShipping: String?,
        @SerializedName("Latitude")
        val latitude: String?,
        @SerializedName("Longitude")
        val longitude: String?,
        @SerializedName("MaxDeclaredCost")
        val maxDeclaredCost: String?,
        @SerializedName("Number")
        val number: String?,
        @SerializedName("OnlyReceivingParcel")
        val onlyReceivingParcel: String?,
        @SerializedName("POSTerminal")
        val pOSTerminal: String?,
        @SerializedName("PaymentAccess")
        val paymentAccess: String?,
        @SerializedName("Phone")
        val phone: String?,
        @SerializedName("PlaceMaxWeightAllowed")
        val placeMaxWeightAllowed: String?,
        @SerializedName("PostFinance")
        val postFinance: String?,
        @SerializedName("PostMachineType")
        val postMachineType: String?,
        @SerializedName("PostalCodeUA")
        val postalCodeUA: String?,
        @SerializedName("PostomatFor")
        val postomatFor: String?,
        @SerializedName("ReceivingLimitationsOnDimensions")
        val receivingLimitationsOnDimensions: ReceivingLimitationsOnDimensions?,
        @SerializedName("Reception")
        val reception: Reception?,
        @SerializedName("Ref")
        val ref: String?,
        @SerializedName("RegionCity")
        val regionCity: String?,
        @SerializedName("Schedule")
        val schedule: Schedule?,
        @SerializedName("SelfServiceWorkplacesCount")
        val selfServiceWorkplacesCount: String?,
        @SerializedName("SendingLimitationsOnDimensions")
        val sendingLimitationsOnDimensions: SendingLimitationsOnDimensions?,
        @SerializedName("SettlementAreaDescription")
        val settlementAreaDescription: String?,
        @SerializedName("SettlementDescription")
        val settlementDescription: String?,
        @SerializedName("SettlementRef")
        val settlementRef: String?,
        @SerializedName("SettlementRegionsDescription")
        val settlementRegionsDescription: String?,
        @SerializedName("SettlementTypeDescription")
        val settlementTypeDescription: String?,
        @SerializedName("SettlementTypeDescriptionRu")
        val settlementTypeDescriptionRu: String?,
        @SerializedName("ShortAddress")
        val shortAddress: String?,
        @SerializedName("ShortAddressRu")
        val shortAddressRu: String?,
        @SerializedName("SiteKey")
        val siteKey: String?,
        @SerializedName("TotalMaxWeightAllowed")
        val totalMaxWeightAllowed: String?,
        @SerializedName("TypeOfWarehouse")
        val typeOfWarehouse: String?,
        @SerializedName("WarehouseForAgent")
        val warehouseForAgent: String?,
        @SerializedName("WarehouseIllusha")
        val warehouseIllusha: String?,
        @SerializedName("WarehouseIndex")
        val warehouseIndex: String?,
        @SerializedName("WarehouseStatus")
        val warehouseStatus: String?,
        @SerializedName("WarehouseStatusDate")
        val warehouseStatusDate: String?,
        @SerializedName("WorkInMobileAwis")
        val workInMobileAwis: String?
    ){

        // Keyed by English weekday names, matched case-sensitively; each day holds the text sent
        // for that day, or null if the day is absent. Reception and Schedule use the same seven
        // keys but are separate types, so passing one where another is expected needs an explicit
        // mapping.
        data class Delivery(
            @SerializedName("Friday")
            val friday: String?,
            @SerializedName("Monday")
            val monday: String?,
            @SerializedName("Saturday")
            val saturday: String?,
            @SerializedName("Sunday")
            val sunday: String?,
            @SerializedName("Thursday")
            val thursday: String?,
            @SerializedName("Tuesday")
            val tuesday: String?,
            @SerializedName("Wednesday")
            val wednesday: String?
        )

        // Unlike the String fields above, these are Int?, so a fractional JSON number such as 10.5
        // makes Gson throw a syntax exception for the whole response instead of rounding.
        data class ReceivingLimitationsOnDimensions(
            @SerializedName("Height")
            val height: Int?,
            @SerializedName("Length")
            val length: Int?,
            @SerializedName("Width")
            val width: Int?
        )

        // Has the same fields as Delivery. Data class equality also depends on the class, so a
        // Reception and a Delivery with identical day values are not equal.
        data class Reception(
            @SerializedName("Friday")
            val friday: String?,
            @SerializedName("Monday")
            val monday: String?,
            @SerializedName("Saturday")
            val saturday: String?,
            @SerializedName("Sunday")
            val sunday: String?,
            @SerializedName("Thursday")
            val thursday: String?,
            @SerializedName("Tuesday")
            val tuesday: String?,
            @SerializedName("Wednesday")
            val wednesday: String?
        )

        // Has the same seven weekday keys. A day missing from the JSON and a day sent as an
        // explicit null both end up as null and cannot be told apart.
        data class Schedule(
            @SerializedName("Friday")
            val friday: String?,
            @SerializedName("Monday")
            val monday: String?,
            @SerializedName("Saturday")
            val saturday: String?,
            @SerializedName("Sunday")
            val sunday: String?,
            @SerializedName("Thursday")
            val thursday: String?,
            @SerializedName("Tuesday")
            val tuesday: String?,
            @SerializedName("Wednesday")
            val wednesday: String?
        )

        // Has the same shape as ReceivingLimitationsOnDimensions, and each axis is parsed on its
        // own. One axis can be null while the others are set, so any fit check must decide how to
        // treat a missing axis.
        data class SendingLimitationsOnDimensions(
            @SerializedName("Height")
            val height: Int?,
            @SerializedName("Length")
            val length: Int?,
            @SerializedName("Width")
            val width: Int?
        )
    }
}
