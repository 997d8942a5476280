// Stand-in for the ad network's SDK: the error a listener is told of; the stand-in never fails.
package com.facebook.ads;

public class AdError {
}
