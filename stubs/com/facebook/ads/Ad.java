// Stand-in for the ad network's SDK: there is no ad server here. An ad that listeners report on.
package com.facebook.ads;

public interface Ad {
}
