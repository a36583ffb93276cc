/*
 * Shows the friends the user has invited and the gifts earned for it. The user can pick one
 * convertible course gift and redeem it, or share an invite link when nothing can be converted.
 * Four requests report back to onTaskBack by their short code: 106 pages the invited-friend list,
 * 107 loads gift records, 110 fetches how many gifts can be converted and which ids, and 111
 * submits a conversion. onInit must run first, because it creates the adapters, views and
 * selection list that the other handlers use, and then starts requests 106 and 110. A successful
 * 111 reruns 110, and its answer rebuilds the gift grid.
 */
package com.belrefen.option.invite;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.adapter.ItemLayoutAdapter;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.model.Course;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomeData;
import com.belrefen.option.model.GiftInfo;
import com.belrefen.option.model.RegisteredStudent;
import com.belrefen.option.request.ConvertGiftsRequest;
import com.belrefen.option.request.GiftListRequest;
import com.belrefen.option.request.InviteRegisterRequest;
import com.belrefen.option.request.OpenCourseTask;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
public class InviteFriendsFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ConfirmDialogFragment.Listener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

    /**
     * Request for the current invite-list page, replaced on each load; onTaskBack drops a code-106
     * answer while this is null.
     */
    private InviteRegisterRequest inviteTask;
    /**
     * Created the first time the records tab is checked and never cleared, so later tab switches
     * do not reload the records.
     */
    private GiftListRequest giftListTask;


    private TextView  inviteButton;
    
    private TextView  recordNumView, emptyText, giftContentView;
    /**
     * 1-based page for the next invite-list request. It only advances when a page returns
     * students, and a pull-down refresh resets it to 1.
     */
    private int page = 1;
    private ViewFlipper flipper;
    private ItemLayoutAdapter recordAdapter;
    private ItemLayoutAdapter giftAdapter;
    private ItemLayoutAdapter friendsAdapter;
    private GridView giftGrid;
    private String shareUrl;
    /**
     * One entry per guide course, built by bindGiftInfo; a count of 1 marks a course whose id is
     * among the convertible gift ids.
     */
    private List<GiftInfo> gifts;
    /**
     * Holds at most one gift: onItemClick clears it and then adds only the gift the user just
     * checked.
     */
    private List<GiftInfo> selectedGifts;
    /**
     * Supplies canConvertNum, nextNeedNum and giftIds. It is null until onInit runs, and the
     * invite button does nothing while it is null.
     */
    private ConvertGiftsRequest giftInfoTask;
    private OpenCourseTask convertTask;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    
    /**
     * The refresh spinner is shown only for the first page. Any previous invite request is
     * cancelled before a new one starts for the current page.
     */
    private void loadInviteList() {
        if (page == 1) {
            refreshLayout.showRefreshing(mActivity);
        }
        if (inviteTask != null) {
            inviteTask.cancel();
        }

        inviteTask = new InviteRegisterRequest(this, (short) 106, page);
        inviteTask.start();
    }
    
    private void loadGiftList() {
        giftListTask = new GiftListRequest(this, (short) 107);
        giftListTask.start();
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    
    /**
     * Does nothing until setShareUrl has supplied a non-empty link. That one link serves as the
     * title link, the content link and the site link of the share sheet, and the analytics event
     * is recorded after the sheet is shown.
     */
    private void shareInvite() {
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            return;
        }

        MobSDK.init(mActivity);
         OnekeyShare oks = new OnekeyShare();
         // 关闭sso授权
         oks.disableSSOWhenAuthorize();
         oks.setTitle(getString(R.string.op_share_title));
         oks.setTitleUrl(shareUrl);
         // 分享文本
         oks.setText(getString(R.string.op_share_content));
         oks.setImageUrl("http://stiku.app-vendor.example/web/tiku/src/resource/images/home/download_cpa.jpg");
         oks.setUrl(shareUrl);
         oks.setComment("");
         oks.setSite(getString(R.string.app_name));

        oks.setSiteUrl(shareUrl);
         
         // 启动分享GUI
         oks.show(mActivity);
        
        Analytics.onEvent(mActivity, "inviteFriends");
    }
    
    
    @Override
    protected int getBody() {
        return R.layout.op_fm_yet_invite_friend_list;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tabs share one empty view. The friends tab shows it when the friends adapter has no
        // rows, and the records tab shows it when the record adapter has none; a null adapter
        // hides it. The flipper child index follows the tab: 0 for friends, 1 for records.
        switch (checkedId) {
        case R.id.op_rb_friends:
            if (friendsAdapter != null && friendsAdapter.getCount() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.op_not_invite_friends);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            flipper.setDisplayedChild(0);
            break;
        case R.id.op_rb_course_recond:
            // Gift records load lazily, only the first time this tab is shown.
            if (giftListTask == null) {
                loadGiftList();
            }
            if (recordAdapter != null && recordAdapter.getCount() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.op_not_get_gift);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            flipper.setDisplayedChild(1);
            break;    
        default:
            break;
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gen_btn_topleft:
            finish();
            break;
        // When canConvertNum is below 1 the button shares an invite link. Otherwise it asks the
        // user to confirm converting the selected gift.
        case R.id.op_btn_invite:
            if (giftInfoTask == null) {
                return;
            }
            long[] giftIds = giftInfoTask.giftIds;
            if (giftInfoTask.canConvertNum < 1 ) {
                shareInvite();
                return;
            }
            // Stays disabled while the dialog is open; onConfirm, onCancel and the no-selection
            // branch below enable it again.
            inviteButton.setEnabled(false);

            if (selectedGifts == null || selectedGifts.size() < 1) {
                toast(R.string.op_hint_no_select_gift);
                inviteButton.setEnabled(true);
                return;
            }

            // Only the first entry is named in the dialog, since onItemClick keeps at most one
            // gift selected.
            GiftInfo giftInfo = selectedGifts.get(0);
            ConfirmDialogFragment dialog = new ConfirmDialogFragment(String.format(getString(R.string.op_submit_convert), giftInfo.getName()));
            dialog.setConfirmText(getString(R.string.gen_ok));
            dialog.setListener(this).showWith(getChildFragmentManager());
            break;
        default:
            break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Releases all four requests when the fragment closes.
        ReleaseUtil.releaseAll(inviteTask, giftListTask, giftInfoTask, convertTask);
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.op_invite_friends_list);
        ((RadioGroup)root.findViewById(R.id.op_segment_group)).setOnCheckedChangeListener(this);
        
        recordNumView = ((TextView)root.findViewById(R.id.op_tv_invite_record_num));
        RadioButton button = (RadioButton)root.findViewById(R.id.op_rb_friends);
        int bgNormalC = getResources().getColor(R.color.white);
        int bgPressedC = getResources().getColor(R.color.app_main_color);
        int[] colors = new int[]{0xff8353d8, 0xff856eef};
        // 20 dp converted to pixels with the stored screen density.
        float radiusB = 20 * AppEnvironment.density;
        // Corner radii come as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the left segment button is rounded only on its left side. The array for
        // the second button below mirrors this for the right side.
        float[] radiusN = new float[] {radiusB,radiusB, 0,0, 0,0, radiusB,radiusB};
        StateListDrawable listDrawable = new StateListDrawable();
        GradientDrawable nDrawable = new GradientDrawable();
        nDrawable.setCornerRadii(radiusN);
        nDrawable.setStroke(2, bgPressedC);
        nDrawable.setColor(bgNormalC);
        GradientDrawable pDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        pDrawable.setCornerRadii(radiusN);
        // The checked state is added before the empty state set, because the empty set matches
        // every state and the first match wins.
        listDrawable.addState(new int[]{android.R.attr.state_checked}, pDrawable);
        listDrawable.addState(new int[]{}, nDrawable);
        button.setBackgroundDrawable(listDrawable);
        View rButton = root.findViewById(R.id.op_rb_course_recond);
        radiusN = new float[] {0,0, radiusB, radiusB, radiusB, radiusB, 0,0};
        listDrawable = new StateListDrawable();
        nDrawable = new GradientDrawable();
        nDrawable.setCornerRadii(radiusN);
        nDrawable.setStroke(2, bgPressedC);
        nDrawable.setColor(bgNormalC);
        pDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        pDrawable.setCornerRadii(radiusN);
        listDrawable.addState(new int[]{android.R.attr.state_checked}, pDrawable);
        listDrawable.addState(new int[]{}, nDrawable);
        rButton.setBackgroundDrawable(listDrawable);
        
        flipper = (ViewFlipper)root.findViewById(R.id.op_vf_list);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        ListView dataContainer = (ListView) refreshLayout.findViewById(R.id.gen_empty_data_container);
        
        // Both list adapters start with no data; onTaskBack fills them as requests return.
        friendsAdapter = new ItemLayoutAdapter<RegisteredStudent>(null, R.layout.op_item_invite_student_register);
        dataContainer.setAdapter(friendsAdapter);
        ListView recordList = (ListView)root.findViewById(R.id.op_lv_course_recond);
        recordAdapter = new ItemLayoutAdapter<GiftInfo>(null, R.layout.op_item_course_gift_recond);
        recordList.setAdapter(recordAdapter);
        
        selectedGifts = new ArrayList<>();
        giftGrid = (GridView)root.findViewById(R.id.op_lv_convert_gift);
        giftGrid.setOnItemClickListener(this);
        inviteButton = ((TextView)root.findViewById(R.id.op_btn_invite));
        inviteButton.setOnClickListener(this);
        giftContentView = ((TextView)root.findViewById(R.id.op_tv_gift_content));
        
        emptyView = root.findViewById(R.id.gen_empty_layout);
        emptyText = (TextView)emptyView.findViewById(R.id.gen_empty_text);
        
        // Starts the first invite page and the convertible-gift query together. The gift grid is
        // built only when the gift query answers.
        loadInviteList();
        giftInfoTask = new ConvertGiftsRequest(this, (short) 110);
        giftInfoTask.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object == null) {
            return;
        }
        if (!(object instanceof GiftInfo)) {
            return;
        }
        GiftInfo giftInfo = (GiftInfo)object;
        // When nothing can be converted, or the query does not exist yet, a tap only shows a hint.
        // A gift whose picUrl is "37" gets the already-sent hint, any other gift with a count
        // other than 1 gets the already-converted hint, and a convertible gift shows nothing.
        if (giftInfoTask == null || giftInfoTask.canConvertNum < 1 ) {
            if ("37".equals(giftInfo.getPicUrl())) {
                CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_send_gift);
                return;
            }
            if (giftInfo.getCount() != 1) {
                CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_convert_gift);
            }
            return;
        }
        // A convertible gift toggles its check. Once it is checked, every other gift is unchecked
        // and this gift becomes the only entry in selectedGifts; once it is unchecked,
        // selectedGifts stays empty. For example, tapping A then B leaves only B checked, and
        // tapping B again leaves nothing selected.
        if (giftInfo.getCount() == 1) {
            giftInfo.setChecked(!giftInfo.isChecked());
            selectedGifts.clear();
            if (gifts != null && gifts.size() > 0 && selectedGifts != null) {
                for (int i = 0; i < gifts.size(); i++) {
                    GiftInfo other = gifts.get(i);
                    
                    if (giftInfo.isChecked()) {
                        if(!giftInfo.equals(other)){
                            other.setChecked(false);
                        }
                        if (selectedGifts.isEmpty()) {
                            selectedGifts.add(giftInfo);
                        }
                        
                    }   
                }
            }
            
            if (giftAdapter != null) {
                giftAdapter.notifyDataSetChanged();
            }
        } else {
            if ("37".equals(giftInfo.getPicUrl())) {
                CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_send_gift);
                return;
            }
            CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_convert_gift);
        }

    }
    
    /**
     * Rebuilds the gift grid from the home data's guide courses. It also switches the hint text
     * and the button between invite mode (canConvertNum below 1, showing nextNeedNum) and convert
     * mode. It returns early, leaving the views unchanged, when there is no home data or no guide
     * course.
     */
    private void bindGiftInfo() {
        HomeData homeData = HomeDataManager.getInstance().getHomeData(mActivity);
        if (homeData == null ) {
            return;
        }
        List<Course> courses = homeData.getGuideCourses();
        
        
        if (courses == null || courses.size() < 1) {
            return;
        }
        gifts = new ArrayList<>();
        long[] giftIds = giftInfoTask.giftIds;
        
        
        if (giftInfoTask.canConvertNum < 1) {
            giftContentView.setText(String.format(getString(R.string.op_hint_convert_gift), giftInfoTask.nextNeedNum));
            giftContentView.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
            giftContentView.setTextSize(12);
            giftContentView.setTypeface(null, Typeface.NORMAL);
            inviteButton.setText(getString(R.string.op_at_once_invert));
            inviteButton.setBackgroundResource(R.drawable.op_invite_atonce_gradient);
        } else {
            giftContentView.setText(getString(R.string.op_hint_choose_gift));
            giftContentView.setTextColor(getResources().getColor(R.color.gen_txt_title));
            giftContentView.setTextSize(16);
            giftContentView.setTypeface(null, Typeface.BOLD);
            inviteButton.setText(getString(R.string.op_submit_convert_gift));
            inviteButton.setBackgroundResource(R.drawable.gen_maincolor_20dp);
        }
        // giftNum counts matched ids so that scanning stops once every id is found. For example,
        // with ids {5, 9} and courses 9, 5, 7, course 7 is never compared.
        int giftNum = 0;
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            GiftInfo gift = new GiftInfo();
            gift.setCount(0);
            // picUrl carries the subject id, name carries the video id and expireTime carries the
            // course id. onConfirm submits expireTime as the gift id, and onItemClick tests
            // picUrl.
            gift.setPicUrl(course.getSubjectId());
            // mark courses whose id is among the convertible gift ids
            if (giftIds != null && giftNum != giftIds.length) {
                for (int j = 0; j < giftIds.length; j++) {
                    if (course.getCourseId() == giftIds[j]) {
                        gift.setCount(1);
                        giftNum ++;
                        break;
                    }
                   
                }
            }
            
            gift.setName(course.getVideoId());
            gift.setExpireTime(course.getCourseId());
            gifts.add(gift);
            
        }
        // A fresh adapter replaces the old one, so rebuilding the list also drops any earlier
        // checks.
        giftAdapter = new ItemLayoutAdapter<GiftInfo>(gifts, R.layout.op_item_convert_gift);
        giftGrid.setAdapter(giftAdapter);
    }
    
    
    @Override
    public void onTaskBack(short flag) {
        // The code bits name the request by the short id passed to its constructor. For 106, 107
        // and 111, flag bits of 8192 clear the stored user info; for 106 and 107, any other
        // non-zero value is ignored.
        switch (StatusResponse.getCodeBits(flag)) {
        case 106:
                // The spinner stops whatever the result.
                refreshLayout.setRefreshing(false);
                if (inviteTask == null ) {
                    return;
                }
                if (StatusResponse.getFlagBits(flag) == 8192) {
                    UserInfo.getInstance().clear(mActivity);
                        return;
                } else if (StatusResponse.getFlagBits(flag) != 0) {
                    return;
                }
                // The count text follows the total count. The empty view is changed only while the
                // friends tab is displayed.
                int num = inviteTask.getCountNum();
                if (num > 0) {
                       recordNumView.setText(String.format(getString(R.string.op_invite_record), num));
                       recordNumView.setVisibility(View.VISIBLE);
                       if (flipper.getDisplayedChild() == 0) {
                           emptyView.setVisibility(View.GONE);
                       }
                } else {
                    recordNumView.setVisibility(View.GONE);
                    if (flipper.getDisplayedChild() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.op_not_invite_friends);
                    }
                }
                    
                List<RegisteredStudent> regStudents = inviteTask.getRegList();
                if (regStudents != null && regStudents.size() > 0 && friendsAdapter != null) {
                    // Page 1 replaces the list and later pages append to it. page advances only
                    // when rows arrive, so an empty page is requested again on the next load.
                    if (page == 1) {
                        friendsAdapter.clear();
                    }
                    
                    friendsAdapter.addAll(regStudents);
                    page ++;
                }
                break;
        case 107:
            if (giftListTask == null ) {
                return;
            }
            if (StatusResponse.getFlagBits(flag) == 8192) {
                UserInfo.getInstance().clear(mActivity);
                return;
            } else if (StatusResponse.getFlagBits(flag) != 0) {
                return;
            }
            List<GiftInfo> giftList = giftListTask.getGiftList();
            if (giftList != null) {
                // Records are appended rather than replaced, which works because this request runs
                // once per fragment.
                recordAdapter.addAll(giftList);
                if (flipper.getDisplayedChild() == 1) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (flipper.getDisplayedChild() == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.op_not_get_gift);
                }
            }
            break;
            
        case 110:
            if (giftInfoTask == null ) {
                return;
            }
            switch (StatusResponse.getFlagBits(flag)) {
            case 0:
                // Only a successful answer rebuilds the grid; on any other flag the current grid
                // is left as it is.
                bindGiftInfo();
            break;
            default:
                break;
            }
            break;
        case 111:
            hideProgressDialog();
            // The progress dialog is hidden and the button re-enabled whatever the outcome, before
            // any other check.
            inviteButton.setEnabled(true);
            if (convertTask == null) {
                return;
            }
            switch (StatusResponse.getFlagBits(flag)) {
            case 0:
                // On success the convertible-gift query runs again, and its answer rebuilds the
                // grid through bindGiftInfo. The selection is cleared at the same time.
                giftInfoTask = new ConvertGiftsRequest(this, (short) 110);
                giftInfoTask.start();
                selectedGifts.clear();
                break;
            case 8192:
                UserInfo.getInstance().clear(mActivity);
                break;
            default:
                    break;
            }
            
            // The request's ret text is shown as a toast for every outcome.
            toast(convertTask.ret);
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfirm(long TASKID_SUBMIT, Object... msg) {
        inviteButton.setEnabled(true);
        StringBuilder giftIdsL = new StringBuilder();
        
        
        for (int i = 0; i < selectedGifts.size(); i++) {
            GiftInfo giftInfo = selectedGifts.get(i);
            if (i == selectedGifts.size() - 1) {
                giftIdsL.append(giftInfo.getExpireTime());
            } else {
                giftIdsL.append(giftInfo.getExpireTime());
                giftIdsL.append(",");
            }
        }
        showProgressDialog();
        convertTask = new OpenCourseTask(this, (short) 111, giftIdsL.toString());
        convertTask.start();
    }

    @Override
    public void onCancel() {
        inviteButton.setEnabled(true);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direct) {
        // Direction 1 restarts from the first page; any other direction loads the next page.
        if (direct == 1) {
            page = 1;
        }
        loadInviteList();
    }

   
}
