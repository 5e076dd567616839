/*
 * Empty subclass of SupportMapFragment, adding no behaviour of its own.
 */
package com.lantevik.LogiQ.Util;

import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment4 extends SupportMapFragment {}
