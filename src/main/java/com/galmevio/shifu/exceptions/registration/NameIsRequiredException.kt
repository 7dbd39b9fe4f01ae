/*
 * Another memberless UserDataException subtype, distinguished only by its class.
 */
package com.galmevio.shifu.exceptions.registration

class NameIsRequiredException : UserDataException()
