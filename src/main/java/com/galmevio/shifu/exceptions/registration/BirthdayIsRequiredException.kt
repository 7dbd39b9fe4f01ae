/*
 * A UserDataException subtype, so catching that base type also catches this.
 */
package com.galmevio.shifu.exceptions.registration

class BirthdayIsRequiredException : UserDataException()
