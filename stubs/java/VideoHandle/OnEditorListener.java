/* Stand-in for the ffmpeg-based video editor's listener (a video engine, not rebuilt). */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
