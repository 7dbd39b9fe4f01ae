/*
 * Stand-in for the Facebook SDK's app event names (see AppEventsLogger here): the names the app logs.
 */
package com.facebook.appevents;

/**
 * Holds only the names the app logs; the SDK's class defines many more events and parameters.
 */
public final class AppEventsConstants {
    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
    public static final String EVENT_NAME_ADDED_TO_WISHLIST = "fb_mobile_add_to_wishlist";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT_TYPE_PRODUCT = "product";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_DESCRIPTION = "fb_description";

    private AppEventsConstants() {
    }
}
