/*
 * An exception with no message or fields; callers recognise it by its type.
 */
package com.galmevio.shifu.exceptions

class UserNotFoundException : Exception()
