/*
 * Holds a street's id and name, either of which may be null.
 */
package com.galmevio.shifu.domain.model.iiko.pojo.StreetsIiko

class StreetsIiko(val id: String?, val name: String?)
