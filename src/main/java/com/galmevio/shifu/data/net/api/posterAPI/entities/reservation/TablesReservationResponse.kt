package com.galmevio.shifu.data.net.api.posterAPI.entities.reservation

/** The tables free for a reservation (incomingOrders.getTablesForReservation). */
class TablesReservationResponse(val response: Response?) {
    class Response(val freeTables: List<FreeTable>?)

    class FreeTable(val tableId: String?, val tableNum: String?, val spotId: String?)
}
