/*
 * Read-only table record: id, name, seat count and a spotId.
 */
package com.galmevio.shifu.data.entities

class Table(val id: String, val name: String, val seats: Int, val spotId: String)
