/*
 * Carries msg both as a readable field and as the exception's message.
 */
package com.galmevio.shifu.exceptions.blacklist

class UserBlockedException(val msg: String) : Exception(msg)
