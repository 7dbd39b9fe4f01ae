/*
 * Extends UserDataException with no members; a handler for the base class receives it too.
 */
package com.galmevio.shifu.exceptions.registration

class CityIsRequiredException : UserDataException()
