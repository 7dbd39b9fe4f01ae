/*
 * Maps each DatabaseReference the Flowable emits to its child at the given path.
 */
package com.galmevio.shifu.extensions

import com.google.firebase.database.DatabaseReference
import io.reactivex.Flowable

object RxExtensions {
    fun Flowable<DatabaseReference>.child(path: String): Flowable<DatabaseReference> = map { it.child(path) }
}
