/*
 * Declares ConferenceMng, a public class with no fields or methods.
 */
package com.lantevik.LogiQ;

public class ConferenceMng {
}
