/*
 * A memberless exception type; its class is the only information it carries.
 */
package com.galmevio.shifu.exceptions.auth

class NeedAuthException : Exception()
