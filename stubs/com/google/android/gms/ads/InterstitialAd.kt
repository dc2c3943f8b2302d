// Ad stand-in for play-services-ads' InterstitialAd: the app only holds a reference of this type.
package com.google.android.gms.ads

/**
 * No members here, unlike the library class, which loads and shows ads.
 */
class InterstitialAd
