/*
 * Declares an empty interface with no methods.
 */
package com.lantevik.LogiQ;

public interface JavascriptCallback
{
}
