/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the
 * members the app calls. The chart's drawing area.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
