/*
 * An exception with no message or data; catchers match it by class.
 */
package com.galmevio.shifu.exceptions.constants

class NoActiveDeliveryTerminal : Exception()
