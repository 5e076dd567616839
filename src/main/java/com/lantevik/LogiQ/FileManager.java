/*
 * Empty class with no fields or methods.
 */
package com.lantevik.LogiQ;

class FileManager {

}
