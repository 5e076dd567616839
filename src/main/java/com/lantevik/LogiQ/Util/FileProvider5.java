/*
 * Subclass of the support library FileProvider that adds no behaviour of its own.
 */
package com.lantevik.LogiQ.Util;

import androidx.core.content.FileProvider;

public class FileProvider5 extends FileProvider {
}
