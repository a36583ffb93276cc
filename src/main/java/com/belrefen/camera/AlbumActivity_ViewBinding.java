/*
 * Binds AlbumActivity's grid field from a source view and clears it again on unbind. The
 * constructor fails if the gv_album view is missing. A second unbind throws, because the first one
 * drops the target reference.
 */
package com.belrefen.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.faq.R;

public class AlbumActivity_ViewBinding implements Unbinder {

    private AlbumActivity target;

    @UiThread
    public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
        this.target = target;

        target.mGvAlbum = Utils.findRequiredViewAsType(source, R.id.gv_album, "field 'mGvAlbum'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGvAlbum = null;
    }
}
