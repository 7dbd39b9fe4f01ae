/*
 * Reads app configuration from a Firebase Realtime Database and exposes it as RxJava streams.
 * Update control and languages are read from the fixed root reference, while offices, promotions,
 * terminals and settings are read under the reference that databaseReferenceProducer emits.
 * Settings snapshots are shared: the first request subscribes once to the settings node, and a
 * BehaviorSubject hands the latest snapshot to every caller. Settings are turned from snapshot to
 * JSON to Settings by a Gson instance that carries two custom deserializers.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.galmevio.shifu.data.entities.ColorTheme
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.PromotionIiko
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.WorkingHours
import com.galmevio.shifu.domain.model.firebase.pojo.Office
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Settings
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Terminal
import com.galmevio.shifu.domain.model.shifu.firebaseModel.UpdateControll
import com.galmevio.shifu.extensions.JsonElementExtensions.asStringOrNull
import com.galmevio.shifu.extensions.RxExtensions.child
import com.galmevio.shifu.net.api.firebaseAPI.responces.Languages

import durdinapps.rxfirebase2.DataSnapshotMapper
import durdinapps.rxfirebase2.RxFirebaseDatabase

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.lang.reflect.Type

open class FirebaseSettings(private val reference: DatabaseReference,
                            private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) :
    IFirebaseSettings {

    /**
     * Uses its own plain Gson because the outer gson has this adapter registered for the same list
     * type, so delegating to it would call this adapter again.
     */
    private class WorkingHoursAdapter : JsonDeserializer<ArrayList<WorkingHours>> {
        val gson = Gson()

        // Accepts either a list of working hours or a single object
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ArrayList<WorkingHours> {
            return if (json?.isJsonArray ?: false) {
                gson.fromJson(json, WH_LIST_TYPE)
            } else {
                ArrayList(listOf(gson.fromJson(json, WorkingHours::class.java)))
            }
        }

        companion object {
            /**
             * Gson matches registered adapters by exact Type, so this applies only to fields
             * declared as ArrayList<WorkingHours>, not List<WorkingHours>.
             */
            val WH_LIST_TYPE: Type = object : TypeToken<ArrayList<WorkingHours>>() {}.type!!
        }
    }

    private class ColorThemeAdapter : JsonDeserializer<ColorTheme> {
        // Unknown or missing values fall back to AUTO
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ColorTheme? {
            // Only the enum side is lowercased. JSON "dark" matches a constant whose toString() is
            // DARK, but "Dark" matches nothing and gives AUTO.
            return ColorTheme.values().find { it.toString().lowercase() == json?.asStringOrNull() } ?: ColorTheme.AUTO
        }

        companion object {
            val TYPE: Type = object : TypeToken<ColorTheme>() {}.type!!
        }
    }

    /**
     * Subclasses can reuse this instance, so their parsing also gets both adapters.
     */
    protected val gson: Gson = GsonBuilder()
        .registerTypeAdapter(WorkingHoursAdapter.WH_LIST_TYPE, WorkingHoursAdapter())
        .registerTypeAdapter(ColorThemeAdapter.TYPE, ColorThemeAdapter())
        .create()!!


    /**
     * observeSingleValueEvent returns a Maybe, so if it completes without a value, toSingle()
     * fails with NoSuchElementException.
     */
    override fun currentVersion(): Single<UpdateControll> {
        return RxFirebaseDatabase.observeSingleValueEvent(reference.child("updateControl"), UpdateControll::class.java)
            .toSingle()
    }

    /**
     * Keeps listening and emits again on every change to updateControl.
     */
    override fun currentVersionFlowable(): Flowable<UpdateControll> {
        return RxFirebaseDatabase.observeValueEvent(reference.child("updateControl"), UpdateControll::class.java)
    }

    /**
     * Replays the most recent snapshot to each new subscriber, so late callers get current
     * settings without a new Firebase read.
     */
    private val settingsSubject: Subject<DataSnapshot> = BehaviorSubject.create()
    private var settingsDisposable: Disposable? = null

    protected open fun createSettingsDataSnapshotFlowable(): Flowable<DataSnapshot> {
        // Only the first call starts the Firebase subscription, and later calls reuse the same
        // subject.
        if (settingsDisposable == null)
            settingsDisposable = databaseReferenceProducer.correctedDatabaseReference
                .child("settings")
                .flatMap { settingsRef -> RxFirebaseDatabase.observeValueEvent(settingsRef) { it } }
                .subscribe { settingsSnapshot -> if (settingsSnapshot != null) settingsSubject.onNext(settingsSnapshot) }
        // LATEST drops older snapshots when a subscriber falls behind and delivers only the newest
        // one.
        return settingsSubject.toFlowable(BackpressureStrategy.LATEST)
    }

    override fun settings(): Flowable<Settings> {
        // The snapshot value is a tree of maps and lists. Serializing it back to JSON lets the
        // custom adapters take part in building Settings.
        return createSettingsDataSnapshotFlowable().map { gson.toJson(it.value) }.map { gson.fromJson(it, Settings::class.java) }
    }

    /**
     * Reads the office node once for each reference emitted and flattens the list so that each
     * Office is emitted separately. The read runs on the io scheduler and results arrive on the
     * main thread.
     */
    override fun offices(): Observable<Office> {
        return databaseReferenceProducer.correctedDatabaseReference
            .child("office")
            .toObservable()
            .flatMap { childDatabase ->
                RxFirebaseDatabase.observeSingleValueEvent(childDatabase, DataSnapshotMapper.listOf(Office::class.java)).toObservable()
                    .flatMap { Observable.fromIterable(it) }
                    .map { it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
    }

    /**
     * Same single-read-and-flatten pattern as offices(), applied to the promotions node.
     */
    override fun promotionIiko(): Observable<PromotionIiko> {
        return databaseReferenceProducer.correctedDatabaseReference
            .child("promotions")
            .toObservable()
            .flatMap { childDatabase ->
                RxFirebaseDatabase.observeSingleValueEvent(childDatabase, DataSnapshotMapper.listOf(PromotionIiko::class.java)).toObservable()
                    .flatMap { Observable.fromIterable(it) }
                    .map { it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
    }

    /**
     * Same pattern again, two levels down at settings/terminals.
     */
    override fun terminals(): Observable<Terminal> {
        return databaseReferenceProducer.correctedDatabaseReference
            .child("settings")
            .child("terminals")
            .toObservable()
            .flatMap { childDatabase ->
                RxFirebaseDatabase.observeSingleValueEvent(childDatabase, DataSnapshotMapper.listOf(Terminal::class.java)).toObservable()
                    .flatMap { Observable.fromIterable(it) }
                    .map { it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
    }

    /**
     * Listens to the root languages node and rebuilds the whole map from each new snapshot.
     */
    override fun languages(): Flowable<Map<String, Languages>> {
        return RxFirebaseDatabase.observeValueEvent(reference.child("languages"))
            .subscribeOn(Schedulers.io())
            .map { dataSnapshot ->
                val result = HashMap<String, Languages>()
                for (child in dataSnapshot.children) {
                    val childKey = child.key
                    val value = child.getValue(Languages::class.java)
                    // Skips any child whose key is null or whose value maps to null, so the map
                    // holds only complete entries.
                    if (childKey != null && value != null) {
                        result[childKey] = value
                    }
                }
                result
            }
    }
}
