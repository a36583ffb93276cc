// Stand-in for the Gensee live SDK's com.gensee.view.GSVideoView (SDK not served): the surface the
// live video would be drawn on. No video arrives, so it stays black.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {

    public enum RenderMode {
        RM_FILL_XY
    }

    private RenderMode renderMode = RenderMode.RM_FILL_XY;

    public GSVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setRenderMode(RenderMode mode) {
        renderMode = mode;
    }
}
