/*
 * Key names for stored preference entries: the device id, and whether and when the app went to the
 * background.
 */
package com.mirovio.lib;

public interface PrefKeys {

    String PREF_KEY_DEVICE_ID              = "device_id";

    String PREF_KEY_APP_TO_BACKGROUND      = "app_to_background";
    String PREF_KEY_APP_TO_BACKGROUND_TIME = "app_to_background_time";

}
