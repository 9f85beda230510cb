/* Stand-in for the SDK's GL preview renderer (not rebuilt): the flags that ask it to reload the overlay textures. */
package com.garbeto.sopcastsdk.video;

public class RenderScreen {
    public static boolean isResetTex;
    public static boolean isResetTimeTex;
}
