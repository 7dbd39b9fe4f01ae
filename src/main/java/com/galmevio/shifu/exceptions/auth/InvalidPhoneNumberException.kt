/*
 * An exception without message or fields, told apart by type alone.
 */
package com.galmevio.shifu.exceptions.auth

class InvalidPhoneNumberException : Exception()
