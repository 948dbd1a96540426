// Stand-in for the engine's game view: the renderer is not rebuilt, so it shows a plain dark
// surface.
package com.netease.neox;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class NeoXView extends SurfaceView {
    public NeoXView(Context context) {
        super(context);
        setBackgroundColor(0xFF203040);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Hides the system bars after ms. */
    public void delayedHide(int ms) {
        postDelayed(() -> setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN), ms);
    }
}
