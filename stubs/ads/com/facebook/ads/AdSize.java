/*
 * Stand-in for the Audience Network ads SDK (com.facebook.ads), an ad service that is not rebuilt:
 * only the members AdController calls. It loads and shows no ad.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
