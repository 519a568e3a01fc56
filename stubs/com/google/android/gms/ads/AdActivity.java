// Stand-in for the ads SDK's AdActivity; the app only reads its class name.
package com.google.android.gms.ads;

/**
 * A plain class here; the ads SDK's AdActivity is an Activity.
 */
public class AdActivity {
}
