/*
 * Hosts one content fragment in the window's root content view, chosen by the subclass from the
 * short "KEY" intent extra, which defaults to 0.
 */
package com.belrefen.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.closeable.UiCloseable;
import com.belrefen.util.ui.event.UIEventListener;

public abstract class AbsFragmentActivity extends BaseFragmentActivity {

	private final void initContentFragment() {
		Fragment f = createContentFragment(contentType);
		if (f != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(android.R.id.content, f);
			ft.commit();
			// A UiCloseable fragment is remembered and, if this activity handles UI events, gets
			// it as its listener.
			if (f instanceof UiCloseable) {
				contentCloseable = (UiCloseable) f;
				if (this instanceof UIEventListener) {
					contentCloseable.setUIListener((UIEventListener) this);
				}
			}
		} else {
			// With no fragment for this content type there is nothing to show, so the activity
			// closes itself.
			finish();
		}
	}

	protected abstract Fragment createContentFragment(short contentType);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentType = getIntent().getShortExtra(
				"KEY",
				(short) 0);
		initContentFragment();
	}
}
