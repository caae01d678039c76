/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAd): a loaded ad, with no members called.
 */
package com.applovin.sdk;

public class AppLovinAd {
}
