/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics), which no registry here serves: the
 * app only declares a field of this type. Records nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
