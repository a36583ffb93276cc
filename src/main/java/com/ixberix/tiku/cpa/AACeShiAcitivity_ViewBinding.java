/*
 * Butter Knife binding for AACeShiAcitivity. The constructor looks up btn_ceshi in the source view
 * and assigns it to the target's btnCehi field; it fails if that view is missing or is not a
 * Button. unbind clears the field again.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AACeShiAcitivity_ViewBinding implements Unbinder {
    private AACeShiAcitivity target;

    @UiThread
    public AACeShiAcitivity_ViewBinding(AACeShiAcitivity target, View source) {
        this.target = target;

        target.btnCehi = Utils.findRequiredViewAsType(source, R.id.btn_ceshi, "field 'btnCehi'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AACeShiAcitivity target = this.target;
        // Calling unbind a second time throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCehi = null;
    }
}
