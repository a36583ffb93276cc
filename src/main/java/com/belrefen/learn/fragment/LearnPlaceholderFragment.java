/*
 * Fragment built on BaseUiFragment whose getBody returns 0 as layout.
 */
package com.belrefen.learn.fragment;

import com.belrefen.base.fragment.BaseUiFragment;

public class LearnPlaceholderFragment extends BaseUiFragment {
    @Override
    protected int getBody() {
        return 0;
    }
}
