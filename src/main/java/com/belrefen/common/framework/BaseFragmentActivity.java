package com.belrefen.common.framework;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that show one content fragment chosen by the "KEY" extra.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

	/** The KEY extra that chose the content fragment. */
	protected short key;

	/** The content fragment, when it takes a listener. */
	protected ListenerFragment contentFragment;
}
