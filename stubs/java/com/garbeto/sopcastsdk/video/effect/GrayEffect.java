/* Stand-in for the SDK's GL grey effect (a renderer, not rebuilt). */
package com.garbeto.sopcastsdk.video.effect;

import android.content.Context;

public class GrayEffect {
    public GrayEffect(Context context) {
    }
}
