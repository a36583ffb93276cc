/*
 * One detail row that shows either the asked Faq or one FaqReply, choosing by the type passed to
 * setData. The header part (avatar, name, content, time, image grid) is filled for both types.
 * Below it, up to two ViewStubs are inflated lazily: the follow-up list panel, the first follow-up
 * prompt, or the reply-count/empty panel. The inflated views are cached in fields so each stub is
 * inflated once. Image taps copy the grid's images into the static FaqDataHolder.selectedImages
 * before opening the browser screen, and prompt taps hand the reply to the ask screen through the
 * holder singleton.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.bean.Faq;
import com.belrefen.bean.FaqReply;
import com.belrefen.cachekey.ApiUrls;
import com.belrefen.camera.AlbumImage;
import com.belrefen.faq.R;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.belrefen.faq.adapter.FaqImageAdapter;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.ImageLoader;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.view.AbsRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FaqDetailCommLinearLayout extends AbsRelativeLayout<Object> implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView teacherTag;
    private TextView userName;
    private TextView contentText;
    private TextView timeText;
    private ImageView userPhoto;
    /**
     * firstStub is used both by setUserData (empty panel) and by setFaqReplyData (first follow-up
     * prompt); zhuiWenStub only holds the follow-up list.
     */
    private ViewStub firstStub;
    private ViewStub zhuiWenStub;
    private FaqDeatilZhuiWenLinearLayout zhuiWenView;
    private FaqDetailEmptyLinearLayout emptyView;
    private View firstZhuiWenView;
    private GridView imageGrid;
    private TextView supplyHintText;
    private TextView supplyText;
    private View divider;

    public FaqDetailCommLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        userName = (TextView) findViewById(R.id.tv_user_name);
        teacherTag = (TextView) findViewById(R.id.tv_teacher_tag);
        contentText = (TextView) findViewById(R.id.tv_faq_content);
        timeText = (TextView) findViewById(R.id.tv_faq_time);
        supplyHintText = (TextView) findViewById(R.id.tv_faq_supply_txt);
        supplyText = (TextView) findViewById(R.id.tv_faq_supply);
        userPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        imageGrid = (GridView) findViewById(R.id.gv_imgs);
        imageGrid.setOnItemClickListener(this);
        firstStub = (ViewStub) findViewById(R.id.faq_view_stub);
        zhuiWenStub = (ViewStub) findViewById(R.id.faq_child_view_stub);
        divider = findViewById(R.id.faq_vw_line);
    }

    /**
     * Any object that is neither a Faq nor a FaqReply is ignored and leaves the row as it was.
     */
    @Override
    protected void onSetData(Object obj) {
        if (obj instanceof Faq) {
            setUserData((Faq) obj);
        } else if (obj instanceof FaqReply)
            setFaqReplyData((FaqReply) obj);
    }

    @Override
    protected void onClose() {
    }

    /**
     * A null content returns before the supplement views are touched, so they keep their previous
     * visibility.
     */
    private void setFaqContentText(FaqReply rep) {
        String content = rep.getContent();
        if (content == null)
            return;
        // text between [quote] and [/quote] is shown separately as the supplement
        if (content.contains("[quote]") && content.contains("[/quote]")) {
            // Worked example: "[quote]abc[/quote]def" gives start 0 and end 10. The supplement is
            // substring(7, 10) = "abc", where 7 is the length of "[quote]". The main text then
            // starts 8 characters (the length of "[/quote]") past the first closing tag, giving
            // "def".
            final int start = content.indexOf("[quote]");
            final int end = content.lastIndexOf("[/quote]");
            supplyText.setText(content.substring(start + 7, end));
            content = content.substring(content.indexOf("[/quote]") + 8);
            supplyHintText.setVisibility(VISIBLE);
            supplyText.setVisibility(VISIBLE);
        } else {
            supplyHintText.setVisibility(GONE);
            supplyText.setVisibility(GONE);
        }
        // Only the main content goes through htmlToText; the supplement is set as raw text.
        contentText.setText(StringUtil.htmlToText(content));
    }

    private void setFaqReplyData(FaqReply reply) {
        if (reply == null) return;
        // Items inside a follow-up thread hide the avatar and show a divider above every entry
        // except the first one, using the position inherited from the base class.
        if (reply.isZhuiWenItem) {
            userPhoto.setVisibility(GONE);
            if (position > 0) {
                divider.setVisibility(VISIBLE);
            } else divider.setVisibility(GONE);
        } else {
            // The avatar comes from getImgUrls, resolved through ApiUrls, with the default avatar
            // drawable as placeholder.
            ImageLoader.loadImageWithPlaceholder(userPhoto, ApiUrls.resolveUrl(reply.getImgUrls()),
                    R.drawable.ac_default_avatar);
            userPhoto.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
        }
        userName.setText(reply.getName());
        setFaqContentText(reply);
        if (reply.imageItems != null && reply.imageItems.size() > 0) {
            // A new adapter is built on each bind, so onItemClick always reads the images of the
            // current reply.
            FaqImageAdapter mImageAdapter = new FaqImageAdapter(reply.imageItems);
            imageGrid.setAdapter(mImageAdapter);
            imageGrid.setVisibility(VISIBLE);
        } else {
            imageGrid.setVisibility(GONE);
        }
        timeText.setText(FaqDataHolder.formatTime(reply.getRegDate(), getContext()));
        if (reply.isTeacher()) {
            teacherTag.setVisibility(VISIBLE);
        } else teacherTag.setVisibility(GONE);
        // Both optional child views are hidden first, so a row bound again does not keep the
        // previous reply's panel; the branches below re-show only what this reply needs.
        if (zhuiWenView != null) zhuiWenView.setVisibility(GONE);
        if (firstZhuiWenView != null) firstZhuiWenView.setVisibility(GONE);
        if (reply.zhuiWens != null && reply.zhuiWens.size() > 0) {
            if (zhuiWenView == null) {
                if (zhuiWenStub != null) {
                    zhuiWenStub.setLayoutResource(R.layout.faq_include_zhuiwen_content);
                    // inflate replaces the stub with the panel, and zhuiWenView caches it so later
                    // binds skip this block; the margins indent the panel 60dp from the left and
                    // 15dp from the right.
                    zhuiWenView = (FaqDeatilZhuiWenLinearLayout) zhuiWenStub.inflate();
                    final ViewGroup.LayoutParams mLayoutParams = zhuiWenView.getLayoutParams();
                    ((RelativeLayout.LayoutParams) mLayoutParams).leftMargin = DensityUtil.dpToPx(getContext(), 60.0F);
                    ((RelativeLayout.LayoutParams) mLayoutParams).rightMargin = DensityUtil.dpToPx(getContext(), 15.0F);
                }
            }
            // The panel receives the whole reply and binds its zhuiWens list itself, with position
            // 0.
            zhuiWenView.setData(reply, 0);
            zhuiWenView.setVisibility(VISIBLE);
            if (firstZhuiWenView != null) firstZhuiWenView.setVisibility(GONE);
        } else if (reply.isZhuiWen()) {
            if (firstZhuiWenView == null) {
                if (firstStub != null) {
                    firstStub.setLayoutResource(R.layout.faq_include_first_zhuiwen);
                    firstZhuiWenView = firstStub.inflate();
                    // The click listener is set only once, at inflation time, while the tag below
                    // is refreshed on every bind.
                    final View view = firstZhuiWenView.findViewById(R.id.btn_no_zhuiwen);
                    view.setOnClickListener(this);
                }
            }
            // The reply is attached to the prompt button on every bind.
            if (firstZhuiWenView != null) {
                firstZhuiWenView.findViewById(R.id.btn_no_zhuiwen).setTag(reply);
                firstZhuiWenView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * For the question itself, the supplement views and teacher tag are always hidden and the
     * divider is removed.
     */
    private void setUserData(Faq faq) {
        if (faq == null) return;
        ImageLoader.loadImageWithPlaceholder(userPhoto, ApiUrls.resolveUrl(faq.userImg),
                R.drawable.ac_default_avatar);
        userPhoto.setVisibility(VISIBLE);
        userName.setText(faq.nickNname);
        teacherTag.setVisibility(GONE);
        contentText.setText(faq.content);
        supplyHintText.setVisibility(GONE);
        supplyText.setVisibility(GONE);
        if (faq.imageItems != null && faq.imageItems.size() > 0) {
            FaqImageAdapter mImageAdapter = new FaqImageAdapter(faq.imageItems);
            imageGrid.setAdapter(mImageAdapter);
            imageGrid.setVisibility(VISIBLE);
        } else {
            imageGrid.setVisibility(GONE);
        }
        timeText.setText(FaqDataHolder.formatTime(faq.askTime, getContext()));
        if (emptyView == null) {
            if (firstStub != null) {
                firstStub.setLayoutResource(R.layout.faq_include_detail_empty);
                // The cached emptyView receives replyNum, which it turns into either a count line
                // or an empty icon.
                emptyView = (FaqDetailEmptyLinearLayout) firstStub.inflate();
            }
        }
        if (emptyView != null)
            emptyView.setData(faq.replyNum, 0);
        divider.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_no_zhuiwen) {
            Object tag = v.getTag();
            if (tag instanceof FaqReply) {
                FaqReply reply = (FaqReply) tag;
                // This follows the same hand-off as FaqDeatilZhuiWenLinearLayout.openAskReply: tag
                // 2, id "2", the reply stored in the holder, then the route.
                reply.setTag(2);
                final String value = String.valueOf(2);
                FaqDataHolder.getInstance().reply = reply;
                Router.navigateWithIdAndTitle("/faq/ask_reply", value, "追问");
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // onItemClick's position parameter shadows the inherited row position and is the tapped
        // image index, which is passed to the browser.
        if (imageGrid == null) return;

        FaqImageAdapter adapter = (FaqImageAdapter) imageGrid.getAdapter();
        List<AlbumImage> mData = adapter.getItems();
        // The static list is reused and cleared rather than replaced, so anyone else holding that
        // list sees the new images.
        if (FaqDataHolder.selectedImages != null) {
            FaqDataHolder.selectedImages.clear();
        } else {
            FaqDataHolder.selectedImages = new ArrayList<>();
        }
        FaqDataHolder.selectedImages.addAll(mData);
        FaqDataHolder.getInstance().setEditing(true);
        ARouter.getInstance()
                .build("/faq/browse_img")
                .withInt("position", position)
                .navigation();
    }
}
