/*
 * Stand-in for Firebase Authentication (phone sign-in), written for this project (the registry
 * does not serve it): it sends no SMS and refuses nothing. verifyPhoneNumber reports a code as
 * sent at once, and any code signs the user in.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;

    PhoneAuthCredential(String verificationId) {
        this.verificationId = verificationId;
    }

    @Override
    String getPhoneNumber() {
        return verificationId;
    }
}
