/*
 * Builds a GoogleMap over dynamic proxies so map screens can run without Play services. One
 * invocation handler answers every interface. It returns identity for hash codes and
 * single-argument equality checks, zero or false for primitives, a fresh proxy for interface
 * returns and null otherwise. Only the map delegate's proxy gets a FakeMaps. It records each
 * addMarker call with its options and returned delegate, and keeps the marker click listener that
 * click later calls.
 */
package com.lantevik.LogiQ;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * For map tests: stands in for Google Play services, which this machine lacks. It hands a screen a GoogleMap whose
 * delegates are plain proxies, keeps the markers added and lets a test click one.
 */
final class FakeMaps {
	/** The options of each marker added, and the marker delegates, in the same order. */
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	final List<Object> markerDelegates = new ArrayList<Object>();
	/**
	 * Null until the screen sets a listener; click fails if called before that.
	 */
	private Object markerClickListener;

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, FakeMaps maps) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			String name = m.getName();
			if (name.equals("hashCode") || name.equals("hashCodeRemote"))
				return System.identityHashCode(p);
			// Any boolean method with one argument of the proxied type counts as an equality check
			// and is answered by identity.
			if (m.getReturnType() == boolean.class && a != null && a.length == 1 && type.isInstance(a[0]))
				return a[0] == p;		// equalsRemote, obfuscated
			if (name.equals("toString"))
				return "fake " + type.getSimpleName();
			if (maps != null && name.equals("addMarker")) {
				// Marker delegates are built with a null FakeMaps, so calls made on them record
				// nothing.
				Object d = proxy(m.getReturnType(), null);
				maps.markers.add((MarkerOptions) a[0]);
				maps.markerDelegates.add(d);
				return d;
			}
			if (maps != null && name.equals("setOnMarkerClickListener"))
				maps.markerClickListener = a[0];
			Class<?> r = m.getReturnType();
			if (r == boolean.class) return false;
			if (r == int.class) return 0;
			if (r == float.class) return 0f;
			if (r == double.class) return 0d;
			if (r == long.class) return 0L;
			// Interface returns get a new proxy each time, so chained calls never meet null.
			if (r.isInterface()) return proxy(r, null);
			return null;
		});
	}

	GoogleMap map() {
		// The static factories get proxy delegates too, so camera updates and bitmap descriptors a
		// screen builds also go through proxies.
		CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, null));
		BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, null));
		return new GoogleMap(proxy(IGoogleMapDelegate.class, this));
	}

	/** Clicks the i-th marker as the map would: the screen's OnMarkerClickListener gets it. */
	boolean click(int i) throws Exception {
		Object d = markerDelegates.get(i);
		// The listener method is found by shape, not by name: it returns boolean and takes one
		// parameter that accepts the stored delegate. setAccessible allows calling it on a
		// non-public listener class.
		for (Method m : markerClickListener.getClass().getMethods())
			if (m.getReturnType() == boolean.class && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(d))
			{
				m.setAccessible(true);
				return (Boolean) m.invoke(markerClickListener, d);
			}
		throw new IllegalStateException("no marker click method");
	}
}
