/*
 * A bare UserDataException subclass, caught wherever UserDataException is.
 */
package com.galmevio.shifu.exceptions.registration

class IncorrectEmailException : UserDataException()
