package com.teldefen.mdinativeshelllib;

/**
 * Hooks that let the host app follow the shell activity's ready, resume and pause events. It also
 * decides whether the SDK debug view may be shown.
 */
public interface INativeShellAppDelegate {

    /**
     * Called to determine if its okay to enable the SDK debug view.
     *
     * @return True if its okay to push the SDK debug view
     */
    public boolean shouldEnableDebugView();

    /**
     * Raised when the native shell is ready.
     *
     * @param activity A reference to the NativeShellActivity
     */
    public void onNativeShellReady(NativeShellActivity activity);

    /**
     * Raised when the native shell resumes.
     *
     * @param activity A reference to the NativeShellActivity
     */
    public void onNativeShellResume(NativeShellActivity activity);

    /**
     * Raised when the native shell pauses.
     *
     * @param activity A reference to the NativeShellActivity
     */
    public void onNativeShellPause(NativeShellActivity activity);
}
