/*
 * Stand-in for Firebase Authentication (phone sign-in), written for this project (the registry
 * does not serve it): it sends no SMS and refuses nothing. verifyPhoneNumber reports a code as
 * sent at once, and any code signs the user in.
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The verification id is the phone number itself; the code is not checked. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        activity.runOnUiThread(() -> callbacks.onCodeSent(phoneNumber, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(Exception e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
