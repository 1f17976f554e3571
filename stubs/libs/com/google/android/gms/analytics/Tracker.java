/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl, which no registry here serves). The app
 * only declares fields of this type and never sends a hit, so the type has no members.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
