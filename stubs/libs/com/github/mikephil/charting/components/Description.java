/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the
 * members the app calls. The chart's description text.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
