/* Stand-in for the SDK's GL encoder-surface renderer (not rebuilt): the flags that ask it to reload the overlay textures. */
package com.garbeto.sopcastsdk.video;

public class RenderSrfTex {
    public static boolean isResetTex;
    public static boolean isResetTimeTex;
}
