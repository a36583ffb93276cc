/*
 * Builds a drawer screen with two fragment panes. onCreate inflates the drawer layout and reads a
 * short content type from the launching intent under "KEY", with 0 when the extra is absent.
 * initFragments then asks subclasses for a slider fragment and a content fragment and adds both in
 * one transaction. The slider is required. The content fragment is optional and, when it is a
 * UiCloseable, is kept and given this activity as its listener.
 */
package com.belrefen.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;

import com.belrefen.closeable.UiCloseable;
import com.belrefen.common.R;
import com.belrefen.util.ui.event.UIEventListener;

public abstract class AbsDrawerActivity extends BaseFragmentActivity {

	protected DrawerLayout drawerLayout;

	private void initFragments() {
		Fragment slider = createSliderFragment();
		Fragment container = createContentFragment(contentType);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		// This check runs before anything is added, so a null slider throws and no transaction is
		// committed.
		if (slider == null)
			throw new IllegalArgumentException(
					"The return value of function loadSlider must not be null.");
		ft.add(R.id.drawerSlider, slider);

		if (container != null) {
			ft.add(R.id.drawerContainer, container);
			if (container instanceof UiCloseable)
				contentCloseable = (UiCloseable) container;
			if (container instanceof UiCloseable && this instanceof UIEventListener)
				contentCloseable.setUIListener((UIEventListener) this);
		}
		ft.commit();
	}

	protected abstract Fragment createSliderFragment();

	protected abstract Fragment createContentFragment(int contentType);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abs_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		contentType = getIntent().getShortExtra(
				"KEY", (short) 0);
		// Runs after contentType is read, because the content fragment factory receives that
		// value.
		initFragments();
	}

}
