package com.belrefen.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.fragment.MyDownYetDetailsFragment;

/**
 * Hosts the download pages chosen by the short flag "KEY": 8 the download list (downloading and
 * downloaded), 9 the details of a downloaded course.
 */
public class CourseDownloadActivity extends AbsFragmentActivity {

	public static final void start(Activity act, short flag) {
		Intent intent = new Intent(act, CourseDownloadActivity.class);
		intent.putExtra("KEY", flag);
		act.startActivity(intent);
	}

	public static final void launch(Activity act, short flag) {
		start(act, flag);
	}

	@Override
	protected Fragment createContentFragment(short fmid) {
		switch (fmid) {
		case 8:
			return new MyDownFragment();
		case 9:
			return new MyDownYetDetailsFragment();
		default:
			return null;
		}
	}
}
