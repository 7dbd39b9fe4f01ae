/*
 * Declares an empty class that has no members or behavior.
 */
package com.galmevio.shifu.net.api.firebaseAPI.responces

class Languages
