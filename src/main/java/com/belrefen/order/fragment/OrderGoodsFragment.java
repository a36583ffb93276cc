/*
 * Page shown under each order tab: a LazyLoadFragment whose body is the empty recycler layout,
 * with a new instance per call.
 */
package com.belrefen.order.fragment;

import com.belrefen.base.fragment.LazyLoadFragment;
import com.belrefen.learn.R;

public class OrderGoodsFragment extends LazyLoadFragment {

	public static OrderGoodsFragment registerToParent() {
		return new OrderGoodsFragment();
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_recycler;
	}
}
