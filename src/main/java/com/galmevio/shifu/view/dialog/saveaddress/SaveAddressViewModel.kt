/*
 * Holds the state of an address-saving dialog as live data: the edited address, street
 * suggestions, a progress flag and whether saving is allowed. Address edits go through
 * onAddressChanged, which reruns the save check and pushes the street text into a subject. That
 * subject feeds a lazily built Rx chain, which gets suggestions from Google autocomplete or from a
 * cached server street list, depending on the current constants. Picking a suggested street only
 * updates the address and the save check, without starting a new lookup.
 */
package com.galmevio.shifu.view.dialog.saveaddress

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.entities.Address
import com.galmevio.shifu.data.net.api.googlemap.IGoogleMapApi
import com.galmevio.shifu.data.net.api.googlemap.IGoogleMapApi.Companion.getStreets
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import com.galmevio.shifu.viewmodels.RxViewModel
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

@Suppress("SameParameterValue")
open class SaveAddressViewModel(addressItem: Address,
                                          private val constants: Flowable<Constants>,
                                          private val prefs: IPreferencesManager,
                                          private val dataRepository:IDataRepository,
                                          private val googleMapApi: IGoogleMapApi) : RxViewModel() {

    /**
     * Cache of every street the server returned, filled on the first server lookup and filtered
     * locally afterwards.
     */
    private val serverStreets: MutableList<String> = mutableListOf()
    private val placeAutoCompleteSubject: Subject<String> = BehaviorSubject.create<String>()
    /**
     * Read once from Kodein when the view model is created; only the save check uses it, while
     * suggestions read the constants Flowable.
     */
    private val mConstants: Constants = KodeinX.kodein.instance()

    val addressLiveData = liveDataOf(addressItem)
    val streetsSuggestion = liveDataOf(emptyList<String>())
    val progress = liveDataOf(false)
    val canSaveAddress = liveDataOf(false)

    open fun onAddressChanged(value: Address) {
        // An equal address is ignored, so repeated identical updates trigger no extra save check
        // or suggestion lookup.
        if (addressLiveData.value != value) {
            setValue(addressLiveData, value); postValue(addressLiveData, value)
            handleAddressChanged(value)
        }
    }

    open fun onStreetSelected(street: String) {
        // Assumes an address is already present, and the non-null assertion throws otherwise.
        setValue(addressLiveData, addressLiveData.value!!.copy(street = street))
        checkIfCanSaveAddress()
    }

    private fun handleAddressChanged(value: Address) {
        checkIfCanSaveAddress()
        getStreetsSuggestion(value.street)
    }

    private fun getStreetsSuggestion(street: String) {
        // The chain is subscribed on first use; after an error it completes and drops its
        // observer, so the next change subscribes again.
        if (!placeAutoCompleteSubject.hasObservers()) configureStreetsSuggestionSubject()
        placeAutoCompleteSubject.onNext(street)
    }

    private fun configureStreetsSuggestionSubject() {
        disposeOnCleared(placeAutoCompleteSubject
                .subscribeOn(Schedulers.io())
                .switchMap { street ->
                    constants
                            .firstOrError()
                            .flatMap { constants ->
                                // Suggestions come from Google autocomplete, the server street list, or nowhere
                                if (constants.useAddressAutocomplete)
                                    getGooglePlaceAutoComplete(street)
                                else {
                                    if (constants.validateStreet) getServerStreets(street) else Single.just(emptyList())
                                }
                            }
                            .toObservable()
                }
                .onErrorReturn { emptyList() }
                .filter { it.isNotEmpty() }
                .subscribe { streets -> postValue(streetsSuggestion, streets) })
    }

    /**
     * The query is the user's city name, a comma and a space, then the typed street text.
     */
    private fun getGooglePlaceAutoComplete(street: String): Single<List<String>> =
            googleMapApi.getStreets("${prefs.userCityName}, $street")

    /**
     * Matching is case-sensitive: typed "Oak" matches "Oak Lane" but not "oak lane"; an empty
     * cache triggers another fetch on every lookup.
     */
    private fun getServerStreets(street: String): Single<List<String>> =
            Single.just(serverStreets)
                    .flatMap { list -> if (list.isEmpty()) fetchServerStreets() else Single.just(list) }
                    .map { list -> list.filter { streetName -> streetName.contains(street) } }

    private fun fetchServerStreets(): Single<List<String>> {
        return constants
                .firstOrError()
                .flatMap { constants -> dataRepository.getStreets(constants.city.spot_id!!) }
                .doOnSuccess { streets ->
                    serverStreets.clear()
                    serverStreets.addAll(streets)
                }
    }

    private fun checkIfCanSaveAddress() {
        // Without autocomplete the house is also required: name "Home", street "Oak", house ""
        // gives true with autocomplete and false without it.
        val canSaveAddress = if (mConstants.useAddressAutocomplete) {
            addressLiveData.value?.let {
                val addressName = it.addressName
                if (addressName.isNullOrBlank()) null else it
            }?.let {
                val street = it.street
                if (street.isNullOrBlank()) null else it
            }
        } else {
            addressLiveData.value?.let {
                val addressName = it.addressName
                if (addressName.isNullOrBlank()) null else it
            }?.let {
                val street = it.street
                if (street.isNullOrBlank()) null else it
            }?.let {
                val house = it.house
                if (house.isNullOrBlank()) null else it
            }
        }
        postValue(this.canSaveAddress, canSaveAddress != null)
    }

}
