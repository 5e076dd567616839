/*
 * Plain holder of integer display settings: row height, font size, colours, theme index.
 */
package com.lantevik.LogiQ;

class TextOption
    {
        int nRowHeight;
        int nFontSize;
        int nColorBac;
        int nColorSpc;
        int nColorKm1;
        int nColorKm2;
        int nColorKm3;
        int nThemeIndex;
    }
