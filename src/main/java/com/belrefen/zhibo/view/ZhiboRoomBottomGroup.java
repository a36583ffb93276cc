/*
 * Bottom input bar of the live room: a chat text box, a send button, a toggle between two message
 * types, a photo panel (gallery or camera) and a paged emoji panel. Child views are looked up and
 * wired once in onLayout. After that, clicks are routed through onClick, and each layout pass
 * reports panel and keyboard state to the registered MessageListener through numeric codes. Emoji
 * cells insert image spans into the edit text, and each page's delete cell removes one whole emoji
 * tag or one character. Camera and gallery results come back through handleImageResult, which
 * depends on the file and Uri that takePhoto stored.
 */
package com.belrefen.zhibo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboChatHelper;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.bbb.control.RoomControl;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.bbb.player.face.FaceGridAdapter;
import com.belrefen.zhibo.bbb.player.face.FacePagerAdapter;
import com.belrefen.zhibo.bbb.player.face.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 直播室底部面板
 */
public class ZhiboRoomBottomGroup extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Root view whose height is compared with the visible window frame in onGlobalLayout; must be
     * set before the first layout pass that reaches that method with a listener present.
     */
    private View fatherGroupView;
    /**
     * Room controller used to build and send chat and image messages; handleImageResult does
     * nothing while it is null.
     */
    private RoomControl bottomCtrl;
    private MessageListener bottomListener;

    /**
     * Type given to outgoing messages; onClick flips it between MSG_TYPES[0] and MSG_TYPES[2].
     */
    private String chatType = ChatMessage.MSG_TYPES[0];


    private String userName = "";


    private ImageView plusIcon;
    private ImageView openCameraIcon;
    private View choosePhotoView;
    private MyEditText chatEditText;
    private ImageView chatTypeIcon;
    private View photoPanel;
    private RoundRectButton sendButton;

    private ImageView faceIcon;
    public LinearLayout chatFaceView;

    //表情列表
    public List<String> faceNames;
    //列数
    private int columnCount = 6;
    //行数
    private int rowCount = 4;
    //表情面板的集合
    private List<View> pageViews = new ArrayList<View>();

    private ViewPager facePager;

    private Context context;

    public ZhiboRoomBottomGroup(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
    }

    /**
     * Hides the emoji panel and the photo panel at once, without animation.
     */
    public final void hideOpenPanels() {
        if (chatFaceView.getVisibility() == View.VISIBLE) {
            chatFaceView.setVisibility(View.GONE);
        }
        if (photoPanel.isShown()) {
            photoPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Setters take effect at the next layout: code 10 in onLayout is sent only if the listener is
     * already set before the first layout.
     */
    public final void setFatherGroupView(View v) {
        fatherGroupView = v;
    }

    public final void setBottomListener(MessageListener l) {
        bottomListener = l;
    }

    public final void setBottomCtrl(RoomControl ctrl) {
        bottomCtrl = ctrl;
    }


    /**
     * Shared by both panels; the slide distance is taken from the emoji panel's height, so the
     * photo panel slides the same distance.
     */
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;


    /**
     * Acts on the text before the cursor. A collapsed cursor removes the last emoji tag if the tag
     * ends exactly at the cursor, and otherwise one character. A selection is removed whole.
     * Nothing happens when the text is empty or the cursor sits at 0.
     */
    private void deleteFaceOrChar() {
        if (0 != chatEditText.getText().length()) {
            int selectionEnd = Selection.getSelectionEnd(chatEditText.getText());
            int selectionStart = Selection.getSelectionStart(chatEditText.getText());
            if (selectionEnd > 0) {
                if (selectionEnd == selectionStart) {
                    String tempStr = chatEditText.getText().toString().substring(0, selectionEnd);
                    // Matches tags of the form #[face/png/emo_N.png]#, where N has one to three
                    // digits.
                    String reg = "(\\#\\[face/png/emo_)\\d{1,3}(.png\\]\\#)";
                    Pattern p = Pattern.compile(reg);
                    Matcher m = p.matcher(tempStr);
                    int deleteLength = 1;
                    if (m.find()) {
                        String lastStr = m.group();
                        // Keeps looping so that lastStr ends up holding the last match before the
                        // cursor, not the first.
                        while (m.find()) {
                            lastStr = m.group();
                        }
                        // 只有表情紧挨光标时才整体删除
                        if (tempStr.endsWith(lastStr)) {
                            deleteLength = lastStr.length();
                        }
                    }
                    // deleteLength stays 1 unless the tag ends at the cursor, so for
                    // "hi#[face/png/emo_3.png]#" with the cursor at the end, the whole
                    // 23-character tag is removed.
                    chatEditText.getText().delete(selectionEnd - deleteLength, selectionEnd);
                } else {
                    chatEditText.getText().delete(selectionStart, selectionEnd);
                }
            }
        }
    }

    /**
     * Replaces any selection with the text, or inserts it at the cursor. The cursor is read again
     * after the delete because removing the range moves it to the range start.
     */
    private void insertText(CharSequence text) {
        int start = Selection.getSelectionStart(chatEditText.getText());
        int end = Selection.getSelectionEnd(chatEditText.getText());
        if (start != end) {
            chatEditText.getText().replace(start, end, "");
        }
        int index = Selection.getSelectionEnd(chatEditText.getText());
        chatEditText.getText().insert(index, text);
    }


    /**
     * Runs on every layout of the edit text's view tree, so it also keeps the send button enabled
     * only while the box holds text.
     */
    @Override
    public void onGlobalLayout() {
        if (null == bottomListener) {
            return;
        }

        Rect r = new Rect();
        //获取当前界面可视部分
        faceIcon.getWindowVisibleDisplayFrame(r);
        // Root height minus visible frame height: a gap over 100 pixels counts as the soft
        // keyboard being up.
        int heightDiff = fatherGroupView.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 100 ||
                chatFaceView.isShown() ||
                photoPanel.isShown()) {//是否打开
            // Code 6 when the keyboard or either panel is open, code 7 otherwise.
            bottomListener.onMessage(null, 6);
        } else {
            bottomListener.onMessage(null, 7);
        }

        String msg = chatEditText.getText().toString();
        sendButton.setEnabled(msg.length() > 0);
        // This static flag is set by the chat list when its scroll comes to rest.
        if (ZhiboRoomActivity.restartPending) {
            bottomListener.onMessage(null, 11);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // onLayout runs many times. The null check on plusIcon makes the lookup and wiring run
        // only on the first pass.
        if (null == plusIcon) {
            plusIcon = (ImageView) findViewById(R.id.img_plus);
            plusIcon.setOnClickListener(ZhiboRoomBottomGroup.this);
            choosePhotoView = findViewById(R.id.img_choose_photo);
            choosePhotoView.setOnClickListener(ZhiboRoomBottomGroup.this);

            chatTypeIcon = (ImageView) findViewById(R.id.img_chat);
            chatTypeIcon.setOnClickListener(ZhiboRoomBottomGroup.this);

            openCameraIcon = (ImageView) findViewById(R.id.img_open_camera);
            openCameraIcon.setOnClickListener(ZhiboRoomBottomGroup.this);


            chatEditText = (MyEditText) findViewById(R.id.et_chart);
            chatEditText.setOnClickListener(this);
            chatEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);

            photoPanel = findViewById(R.id.ll_photo_view);

            faceIcon = (ImageView) findViewById(R.id.image_face);
            faceIcon.setOnClickListener(this);

            sendButton = (RoundRectButton) findViewById(R.id.btn_send);
            sendButton.setColors(getResources().getColor(R.color.gen_default),
                    getResources().getColor(R.color.gen_pressed),
                    getResources().getColor(R.color.gen_disable));
            sendButton.setOnClickListener(this);

            // Face names must be loaded and dotsContainer found before initFacePager, because the
            // page count and the dots depend on both.
            loadFaceNames();
            chatFaceView = (LinearLayout) findViewById(R.id.view_chat_face);
            chatFaceView.setVisibility(View.GONE);
            facePager = (ViewPager) findViewById(R.id.face_viewpager);
            dotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
            initFacePager();

            // Comes after chatFaceView is found, because the slide distance is measured from it.
            initAnimations();

            if (null != bottomListener) {
                bottomListener.onMessage(null, 10);
            }
        }
    }

    /**
     * 初始化切换动画
     */
    private void initAnimations() {
        // Both animations move along y only, by the emoji panel's measured height, over 400 ms:
        // hide slides down out of view, show slides up into place.
        Rect r = new Rect();
        //获取当前界面可视部分
        faceIcon.getWindowVisibleDisplayFrame(r);
        Point p = CommonUtil.getViewSize(chatFaceView);
        hideAnim = new TranslateAnimation(0, 0, 0, p.y);
        hideAnim.setDuration(400);
        showAnim = new TranslateAnimation(0, 0, p.y, 0);
        showAnim.setDuration(400);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_chat) {
            // Any type other than MSG_TYPES[2] switches to it, so the toggle only ever alternates
            // between [2] and [0], and the icon changes to match.
            if (chatType.equals(ChatMessage.MSG_TYPES[2])) {
                chatType = ChatMessage.MSG_TYPES[0];
                chatTypeIcon.setBackgroundResource(R.drawable.img_chart);
            } else {
                chatType = ChatMessage.MSG_TYPES[2];
                chatTypeIcon.setBackgroundResource(R.drawable.img_question);
            }
        } else if (id == R.id.btn_send) {
            // Text is trimmed before sending; the message header takes the current chatType and
            // user id.
            String msg = chatEditText.getText().toString().trim();
            ChatMessage mg = ZhiboChatHelper.createMessage(bottomCtrl, AccountHolder.getInstance().getUserId(), userName, chatType);
            ZhiboChatHelper.sendText(msg, chatEditText, bottomCtrl, mg);
        } else if (id == R.id.img_plus) {
            // Clears a static flag on the room activity before the photo panel opens.
            ZhiboRoomActivity.exitOnStop = false;
            bottomListener.onMessage(null, 8);
            // Opening one panel closes the other, so at most one panel is showing after this
            // click.
            togglePanel(photoPanel);
            hidePanel(chatFaceView);
        } else if (id == R.id.img_choose_photo) {
            ZhiboChatHelper.choosePhoto((Activity) context);

            // Toggling after the picker starts hides the photo panel if it is showing.
            togglePanel(photoPanel);
        } else if (id == R.id.img_open_camera) {
            takePhoto();
            togglePanel(photoPanel);
        } else if (id == R.id.image_face) {//表情
            bottomListener.onMessage(null, 8);
            togglePanel(chatFaceView);
            hidePanel(findViewById(R.id.ll_photo_view));
        } else if (id == R.id.et_chart) {//文字编辑
            if (chatFaceView.getVisibility() == View.VISIBLE) {
                chatFaceView.setVisibility(View.GONE);
            }
            hidePanel(findViewById(R.id.ll_photo_view));
        }

    }

    /**
     * isShown is also false when an ancestor is hidden; in that case the panel is made visible and
     * slides in.
     */
    private void togglePanel(View panel) {
        if (panel.isShown()) {
            panel.setVisibility(GONE);
            panel.startAnimation(hideAnim);
        } else {
            panel.setVisibility(VISIBLE);
            panel.startAnimation(showAnim);
        }
    }

    private void hidePanel(View v) {
        if (v.isShown()) {
            v.setVisibility(View.GONE);
            v.startAnimation(hideAnim);
        }
    }

    private File photoFile;
    private Uri photoUri;

    /**
     * The capture is written to a timestamped .jpg in the external storage root. The file and Uri
     * are kept in fields so that handleImageResult can pass them on when the camera returns;
     * before any capture both are null.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = storage + "/" + System.currentTimeMillis() + ".jpg";

        photoFile = new File(path);
        photoUri = Uri.fromFile(photoFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        ((Activity) context).startActivityForResult(intent, ZhiboChatHelper.REQUEST_CAMERA);

    }

    /**
     * Builds a message header like a text send but forces its type to MSG_TYPES[0] whatever the
     * toggle shows, then hands the result data, the stored camera file and the given path to
     * ZhiboChatHelper.sendImage.
     */
    public final void handleImageResult(int request
            , int code, Intent data, String filePath) {
        if (null == bottomCtrl) {
            return;
        }
        ChatMessage mg = ZhiboChatHelper.createMessage(bottomCtrl,
                AccountHolder.getInstance().getUserId(),
                userName, chatType);
        mg.type = ChatMessage.MSG_TYPES[0];
        ZhiboChatHelper.sendImage(request, code, data, photoUri, photoFile, filePath, mg, bottomCtrl, (Activity) context);
    }

    /**
     * Each dot takes its page index as its view id.
     */
    private ImageView createDotView(int id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView image = (ImageView) layout.findViewById(R.id.face_dot);
        image.setId(id);
        return image;
    }

    private LinearLayout dotsContainer;

    /**
     * Builds emo_1.png to emo_66.png, in order; list position i holds face i+1.
     */
    private final List<String> loadFaceNames() {
        faceNames = new ArrayList<String>();
        //生成表情文件名，方便根据文件名加载表情图片
        int i = 0;
        while (i < 66) {
            faceNames.add("emo_" + (i + 1) + ".png");
            i++;
        }
        return faceNames;
    }

    /**
     * Each page holds 6×4−1 = 23 faces, which leaves the last cell for the delete button. Ceiling
     * division over 66 faces gives 2 full pages with 20 left over, so 3 pages.
     */
    private int getPagerCount() {
        int count = faceNames.size();
        return count % (columnCount * rowCount - 1) == 0 ? count / (columnCount * rowCount - 1) : count / (columnCount * rowCount - 1) + 1;
    }


    /**
     * 初始化表情
     */
    private void initFacePager() {
        // 获取页数
        for (int i = 0; i < getPagerCount(); i++) {
            pageViews.add(createFacePage(i));
            // Dots are 16×16 pixels, one per page; the first dot is marked selected after the
            // adapter is set.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
            dotsContainer.addView(createDotView(i), layoutParams);
        }

        FacePagerAdapter pagerAdapter = new FacePagerAdapter(pageViews);
        facePager.setAdapter(pagerAdapter);
        if (null != dotsContainer && null != dotsContainer.getChildAt(0)) {
            dotsContainer.getChildAt(0).setSelected(true);
        }
    }

    /**
     * Page i shows faces from i*23 up to the smaller of (i+1)*23 and the list size. Page 2 gets
     * faces 46–65 (20 of them) plus the delete cell. The returned view is the GridView itself.
     */
    public View createFacePage(int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        subList.addAll(faceNames
                .subList(
                        i * (columnCount * rowCount - 1),
                        (columnCount * rowCount - 1) * (i + 1) > faceNames
                                .size() ? faceNames.size() : (columnCount
                                * rowCount - 1)
                                * (i + 1)));
        /**
         * 每页末尾添加删除按钮
         */
        subList.add("emotion_del_normal.png");
        FaceGridAdapter gridAdapter = new FaceGridAdapter(subList, context);
        gridview.setAdapter(gridAdapter);
        gridview.setNumColumns(columnCount);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The face name is read from the second child of the cell's LinearLayout; any
                    // failure here, such as a different cell layout, is printed and the click is
                    // ignored.
                    String name = ((TextView) ((LinearLayout) view).getChildAt(1))
                            .getText().toString();
                    if (!name.contains("emotion_del_normal")) {
                        insertText(buildFaceSpan(name));
                    } else {
                        deleteFaceOrChar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gridview;
    }

    /**
     * Wraps "#[name]#" in an ImageSpan of that face's bitmap. The number is the text between the
     * first '_' and the last four characters, so "emo_12.png" gives 12. If parsing or loading
     * fails, the plain tag text is returned without a span.
     */
    private SpannableStringBuilder buildFaceSpan(String name) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            String tempText = "#[" + name + "]#";
            ssb.append(tempText);
            String num = name.substring(name.indexOf('_') + 1, name.length() - 4);
            Bitmap bitmap = ZhiboChatHelper.getFaceBitmap(Integer.parseInt(num), context);
            ssb.setSpan(new ImageSpan(context, bitmap), ssb.length() - tempText.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }
}
