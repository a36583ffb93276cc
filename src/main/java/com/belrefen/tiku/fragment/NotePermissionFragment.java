/*
 * Lets the user choose whether a note is public or private, held in the static
 * NoteEditActvitiy.isPublic. initView checks the radio button that matches the flag, then sets
 * ready. A later check writes the flag and goes back.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.tiku.activity.NoteEditActvitiy;
import com.belrefen.tiku.R;

public class NotePermissionFragment extends AbsTitledFragment implements
		OnCheckedChangeListener {

	private RadioGroup permissionGroup;
	private RadioButton pubRadio;
	private RadioButton lockRadio;

	/**
	 * False while initView checks the starting radio button, so that programmatic check does not
	 * write the flag or close the page.
	 */
	private boolean ready = false;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_note_permission;
	}

	@Override
	public void initView() {
		createBackButton();
		setTitle(R.string.tk_note_permiss_title);
		permissionGroup = (RadioGroup) contentView
				.findViewById(R.id.tk_note_permiss_group);
		permissionGroup.setOnCheckedChangeListener(this);
		pubRadio = (RadioButton) contentView
				.findViewById(R.id.tk_note_permiss_pub_radio);
		lockRadio = (RadioButton) contentView
				.findViewById(R.id.tk_note_permiss_lock_radio);
		if (NoteEditActvitiy.isPublic) {
			pubRadio.setChecked(true);
		} else {
			lockRadio.setChecked(true);
		}
		ready = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			goBack();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each change after setup writes the chosen value and returns at once to the previous
		// page.
		if (checkedId == R.id.tk_note_permiss_pub_radio) {
			if (ready) {
				NoteEditActvitiy.isPublic = true;
				goBack();
			}
		} else if (checkedId == R.id.tk_note_permiss_lock_radio && ready) {
			NoteEditActvitiy.isPublic = false;
			goBack();
		}
	}

}
