/*
 * Holds app-wide constants: a web client id string, request codes for the error dialog, GPS and
 * fine-location requests, and a bundle key for map view state.
 */
package fidi.application;

public class Constants {

    public static final String default_web_client_id = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    public static final int ERROR_DIALOG_REQUEST = 9001;
    public static final int PERMISSIONS_REQUEST_ENABLE_GPS = 9002;
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 9003;
    public static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
}
