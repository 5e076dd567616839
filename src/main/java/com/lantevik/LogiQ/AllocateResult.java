/*
 * Carries one allocation outcome from Resource back to its caller.
 */
package com.lantevik.LogiQ;

/**
 * Result of Resource.serviceAllocateQuick: szInfoChk is the key/value data set, null on failure.
 */
class AllocateResult {
	/**
	 * Set only when serviceAllocateQuickNew returned true.
	 */
	String szInfoChk = null;
}
