/*
 * An exception that only carries a message and adds no fields.
 */
package com.galmevio.shifu.exceptions

class IncompatibleClassType(message: String) : Exception(message)
