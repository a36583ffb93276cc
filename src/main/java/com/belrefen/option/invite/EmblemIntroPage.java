/*
 * Shows the emblem left in OptionHolder: a background chosen by its position, its gray picture
 * loaded through Glide, its name, and a text built from its needed days and name. The emblem stays
 * in the holder after this page closes.
 */
package com.belrefen.option.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.option.data.OptionHolder;
import com.belrefen.option.model.ExchangeItem;
import com.ixberix.tiku.cpa.R;

/**
 * 
 * 勋章介绍页
 *
 */
public class EmblemIntroPage extends BaseUiFragment implements View.OnClickListener {

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	protected int getBody() {
		return R.layout.op_fm_emblem_introduce;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.op_iv_colose:
			finish();
			break;
		}
	}

	@Override
	public void onInit() {
		super.onInit();

		ExchangeItem emblem = OptionHolder.getInstance().emblem;
		if (emblem == null) {
			finish();
			return;
		}
		ImageView emblemBg = (ImageView) root
				.findViewById(R.id.op_iv_emblem_bg);
		// Positions 0 to 4 each pick a background; any other value leaves whatever the layout
		// defines.
		switch (emblem.getPosition()) {
		case 0:
			emblemBg.setBackgroundResource(R.drawable.emblem_bg_red);
			break;
		case 1:
			emblemBg.setBackgroundResource(R.drawable.emblem_bg_gree);
			break;
		case 2:
			emblemBg.setBackgroundResource(R.drawable.emblem_bg_blue);
			break;
		case 3:
			emblemBg.setBackgroundResource(R.drawable.emblem_bg_purple);
			break;
		case 4:
			emblemBg.setBackgroundResource(R.drawable.user_sign_gdbit_bg);
			break;
		}

		ImageView emblemIcon = (ImageView) root
				.findViewById(R.id.op_iv_emblem_icon);
		// The default emblem drawable shows while the gray picture loads.
		Glide.with(mActivity).load(emblem.getGrayPicUrl())
				.placeholder(R.drawable.op_ic_emblem_default).into(emblemIcon);

		((TextView) root.findViewById(R.id.op_tv_emblem_name)).setText(emblem
				.getName());

		((TextView) root.findViewById(R.id.op_tv_emblem_content)).setText(String
				.format(getString(R.string.op_emblem_content),
						emblem.getNeedDays(), emblem.getName()));

		root.findViewById(R.id.op_iv_colose).setOnClickListener(this);
	}

}
