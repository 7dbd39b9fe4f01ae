/*
 * Declares an empty class with no properties, parameters or methods.
 */
package com.galmevio.shifu.domain.model.firebase.pojo

class Office
