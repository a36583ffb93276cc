/*
 * Opens one of several invite and sign-in screens in a single fragment host, chosen by a short
 * page code in the intent extra "KEY". The static helpers write that code, and
 * createContentFragment turns it back into a fragment. For the two invite pages that need it, it
 * also copies "inviteUrl" from the launching intent.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.option.invite.InviteFriendsFragment;
import com.belrefen.option.invite.InviteFriendsPage;
import com.belrefen.option.invite.InviteRuleFragment;
import com.belrefen.option.invite.SignCalendarFragment;
import com.belrefen.option.invite.SignInDetailsFragment;

public class OptionActivity extends AbsFragmentActivity {


    /**
     * Same as createIntent followed by startActivity, so no extra other than the page code is set.
     */
    public static final void launch(Activity activity, short which) {
        activity.startActivity(createIntent(activity, which));
    }

	/**
	 * Reuses the caller's intent, so extras it already holds, such as "inviteUrl", reach the page.
	 * Its target class is overwritten with this activity.
	 */
	public static final void launchWithIntent(Activity activity, short which, Intent intent){
		intent.putExtra("KEY", which);
		intent.setClass(activity, OptionActivity.class);
		activity.startActivity(intent);
	}

    public static final Intent createIntent(Activity activity, short which) {
        Intent i = new Intent();
        // The page code is stored as a short extra, so it has to be read back as a short to be
        // found.
        i.putExtra("KEY", which);
        i.setClass(activity, OptionActivity.class);
        return i;
    }

	@Override
	protected Fragment createContentFragment(short which) {
		// Stays null for any code other than 578 to 582, so an unknown code yields no fragment.
		Fragment get = null;

		// which 为启动时传入的 "KEY" 页面编号
		switch (which) {
		case 578:
        	get = new InviteFriendsPage();
        	break;
        case 579:
            Intent intent = getIntent();
            InviteRuleFragment inviteRuleFragment = new InviteRuleFragment();
            Bundle b = new Bundle();
            b.putString("inviteUrl",intent.getStringExtra("inviteUrl"));
            inviteRuleFragment.setArguments(b);
            get = inviteRuleFragment;
            break;
        case 580:
            InviteFriendsFragment inviteFragment = new InviteFriendsFragment();
            inviteFragment.setShareUrl(getIntent().getStringExtra("inviteUrl"));
            get = inviteFragment;
            break;
        case 581:
            get = new SignInDetailsFragment();
        break;
        case 582:
            get = new SignCalendarFragment();
        break;
		}
		return get;
	}

}
