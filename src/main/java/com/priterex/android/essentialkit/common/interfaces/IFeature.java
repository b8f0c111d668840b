/*
 * Gives a feature's display name, such as "Cloud Services".
 */
package com.priterex.android.essentialkit.common.interfaces;

public interface IFeature {

    String getFeatureName ( );
}
