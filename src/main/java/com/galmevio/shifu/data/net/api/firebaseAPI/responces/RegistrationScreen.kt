package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The sign-in and registration form of a brand. Gson fills it; each initializer is the value used
 * when its key is absent.
 */
class RegistrationScreen {
    /** Whether the phone must be confirmed with a code. */
    var authentication = false
    var authenticationSkipButtonEnable = false
    /** Key of the Ittell SMS service; empty means Firebase phone sign-in. */
    var ittellAuthentication = ""
    var phoneNumberCountryCode = "+380"
    /** '#' stands for a digit. */
    var phoneNumberMask = "#########"
    var birthdayFieldEnable = true
    var birthdayFieldRequired = false
    var emailFieldEnable = true
    var emailFieldRequired = false
    var surnameFieldEnable = true
    var surnameFieldRequired = false
    var canChangeBirthday = true
    var showDeleteAccountButton = true
    var offerAgreement = false
    var offerAgreementLink = ""
}
