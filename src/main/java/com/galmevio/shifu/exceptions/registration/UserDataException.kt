package com.galmevio.shifu.exceptions.registration

/** A field of the user form is missing or wrong. */
open class UserDataException : Exception()
