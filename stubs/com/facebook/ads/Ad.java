/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.Ad): what every listener callback names.
 */
package com.facebook.ads;

public interface Ad {
}
