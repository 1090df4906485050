// Stand-in for the ad SDK's ad request: it carries nothing, as the stand-in AdView loads nothing.
package com.google.ads;

public class AdRequest {
}
