/* Stand-in for Google Play services' fused location client, a device part; the app calls none of it. */
package com.google.android.gms.location;

public class FusedLocationProviderClient {
    FusedLocationProviderClient() {
    }
}
