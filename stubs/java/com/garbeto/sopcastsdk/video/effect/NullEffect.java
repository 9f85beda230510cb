/* Stand-in for the SDK's GL effect (a renderer, not rebuilt): no effect. */
package com.garbeto.sopcastsdk.video.effect;

import android.content.Context;

public class NullEffect {
    public NullEffect(Context context) {
    }
}
