// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// the Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	protected abstract boolean isRouteDisplayed();
}
