/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdkConfiguration), called members only.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
