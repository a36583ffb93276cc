/*
 * Row view for one registered student, showing a numbered position, the phone number and the
 * registration time. The text views are found in onInit and filled by onSetData, which ignores
 * anything other than a RegisteredStudent.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.RegisteredStudent;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class StudentsRegisterItemView extends AbsLinearLayout {

	private TextView indexText;// 序号
	private TextView phoneText;// 手机号
	private TextView registerTimeText;// 注册时间

	public StudentsRegisterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		indexText = (TextView) findViewById(R.id.op_tv_index);
		phoneText = (TextView) findViewById(R.id.op_tv_stu_phone);
		registerTimeText = (TextView) findViewById(R.id.op_tv_register_time);

	}

	@Override
	protected void onSetData(Object obj) {
		if (null == obj || !(obj instanceof RegisteredStudent)) {
			return;
		}
		RegisteredStudent item = (RegisteredStudent) obj;
		// mPosition comes from the base class and is shown plus one, so position 0 reads "1.".
		indexText.setText((mPosition + 1) + ".");
		phoneText.setText(item.getPhone());
		// Date and time share one line, separated by two spaces.
		registerTimeText.setText(DateFormats.formatWithPattern(
				item.getRegTime(), "yyyy.MM.dd  HH:mm:ss"));
	}

}
