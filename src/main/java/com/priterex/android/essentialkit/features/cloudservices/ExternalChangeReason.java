/*
 * Why stored data changed from outside: first sync, server sync or account switch.
 */
package com.priterex.android.essentialkit.features.cloudservices;

public enum ExternalChangeReason {
    InitialSync,
    ServerSync,
    UserChange
}
