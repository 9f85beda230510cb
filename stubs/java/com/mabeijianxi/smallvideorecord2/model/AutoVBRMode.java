/* Stand-in for the small-video-record library's encoder mode (a video encoder, not rebuilt). */
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode {
}
