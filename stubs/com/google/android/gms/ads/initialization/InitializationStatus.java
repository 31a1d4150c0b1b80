package com.google.android.gms.ads.initialization;

/** Stand-in for the ad service's start state. */
public class InitializationStatus {
}
