/*
 * Chooses one prediction string per day from the string children under settings/prediction in
 * Firebase. Indices that have not been shown yet are preferred. Every chosen index is logged in a
 * local SQLite table. The day's index and date are kept in preferences, so repeated calls on the
 * same day return the same entry. The Firebase read runs on the io scheduler, and the result is
 * delivered on the main thread.
 */
package com.galmevio.shifu.data.repository.impl

import android.content.ContentValues
import com.galmevio.shifu.data.dbSQL.impl.DBHelper
import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IPredictionRepository
import com.galmevio.shifu.extensions.RxExtensions.child
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Random

open class PredictionRepository(private val dbHelper: DBHelper,
                                private val pref: IPreferencesManager,
                                private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) : IPredictionRepository {

    override fun getPrediction(): Single<String> {
        return databaseReferenceProducer.correctedDatabaseReference
                .child("settings")
                .child("prediction")
                .firstOrError()
                .flatMap {
                    // mapNotNull drops children that are not strings, so the chosen index refers
                    // to the filtered list. If there are no string children, nextInt(0) throws and
                    // the Single fails.
                    RxFirebaseDatabase.observeSingleValueEvent(it) { dataSS ->
                        val list = dataSS.children.mapNotNull { data ->
                            data.getValue(String::class.java)
                        }
                        list[getPredictionId(list.size)]
                    }.toSingle()
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getPredictionId(predictionsCount: Int): Int {
        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1 below.
        val date = Date()
        // Current day encoded as yyyyMMdd
        val time = (date.year + 1900) * 10000 + (date.month + 1) * 100 + date.date
        var predictionId: Int
        // Only the first call on a new day picks a new index; later calls that day reuse the
        // stored one.
        if (time != pref.predictionLastDate) {
            val ids = getPredictionIds()
            val variants = ArrayList<Int>()
            // Candidates are the indices never logged. Example: with 5 predictions and logged ids
            // {0, 2}, the candidates are 1, 3 and 4.
            for (i in 0 until predictionsCount) {
                if (!ids.contains(i)) {
                    variants.add(i)
                }
            }
            predictionId = if (variants.size > 0) {
                variants[Random().nextInt(variants.size)]
            } else {
                // Once every index has been logged, the log is never cleared, so each later day
                // picks uniformly from all predictions.
                Random().nextInt(predictionsCount)
            }
            addPredictionId(predictionId)
            pref.predictionId = predictionId
            pref.predictionLastDate = time
        } else {
            predictionId = pref.predictionId
            // The Firebase list can shrink after an index is stored. An out-of-range index is
            // replaced for the rest of the day, but the replacement is not logged.
            if (predictionId >= predictionsCount) {
                predictionId = Random().nextInt(predictionsCount)
                pref.predictionId = predictionId
            }
        }
        return predictionId
    }

    private fun addPredictionId(id: Int) {
        // Insert errors are swallowed; the only effect is that this index may be offered again on
        // a later day.
        try {
            val cv = ContentValues()
            val db = dbHelper.writableDatabase
            cv.put(PredictionRepository.Companion.COL_ID, id)
            db.insert(PredictionRepository.Companion.TABLE_NAME, null, cv)
        } catch (ignored: Exception) {
        }

    }

    private fun getPredictionIds(): List<Int> {
        val prediction_ids = arrayListOf<Int>()

        // Any failure while reading returns the ids collected so far, possibly none, which makes
        // those indices look unshown.
        try {
            val db = dbHelper.writableDatabase
            val cursor = db.query(PredictionRepository.Companion.TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null)
            if (cursor.moveToFirst()) {
                val idIndex = cursor.getColumnIndex(PredictionRepository.Companion.COL_ID)
                do {
                    prediction_ids.add(cursor.getInt(idIndex))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (ignored: Exception) {
        }
        return prediction_ids
    }


    /**
     * Table and column names shared by the insert in addPredictionId and the query in
     * getPredictionIds.
     */
    companion object {
        const val TABLE_NAME = "predictions"
        const val COL_ID = "id"
    }
}
