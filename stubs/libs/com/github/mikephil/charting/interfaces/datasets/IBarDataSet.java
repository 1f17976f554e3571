/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the
 * members the app calls. A bar series.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
