/*
 * A UserDataException child with no fields; matched by type or by its base.
 */
package com.galmevio.shifu.exceptions.registration

class SurnameIsRequiredException : UserDataException()
