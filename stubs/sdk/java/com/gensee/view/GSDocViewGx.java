// Stand-in for the Gensee live SDK's com.gensee.view.GSDocViewGx (SDK not served): the surface the
// shared document would be drawn on. No document arrives; showFillView() fills it plainly.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;

public class GSDocViewGx extends SurfaceView {

    private boolean touchForbidden;

    public GSDocViewGx(Context context) {
        super(context);
    }

    public void setTouchforbidden(boolean forbidden) {
        touchForbidden = forbidden;
    }

    public void showFillView() {
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return !touchForbidden && super.onTouchEvent(event);
    }
}
