/*
 * Adds nothing to UserDataException; only its type marks the case.
 */
package com.galmevio.shifu.exceptions.registration

class IncorrectNameException : UserDataException()
