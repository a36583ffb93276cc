/*
 * Lets the user write a question (type 1) or a reply (any other type), attach photos and upload
 * the result. Photos live in the static list FaqDataHolder.selectedImages, which the album and
 * preview screens share: a camera capture appends to it here, and onResumeHook re-reads it into
 * the grid. Submit builds a Faq or fills the holder's pending FaqReply, then starts the matching
 * upload task, and onTaskBack handles the result by the code bits of the returned value. Leaving
 * with unsaved input goes through a confirm dialog whose events arrive in onEvent, and
 * releaseResources empties the shared image list.
 */
package com.belrefen.faq.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.Faq;
import com.belrefen.bean.FaqReply;
import com.belrefen.camera.AlbumImage;
import com.belrefen.camera.util.ImageRotateHelper;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.faq.R2;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.belrefen.faq.adapter.FaqImageAdapter;
import com.belrefen.faq.task.QuestionUploadTask;
import com.belrefen.faq.task.ReplyUploadTask;
import com.belrefen.faq.view.FaqEditTextView;
import com.belrefen.util.CooldownGuard;
import com.belrefen.util.FileUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.Logger;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * 提问/回答页
 */
@Route(path = "/faq/ask_reply")
public final class AskQuestionActivity extends BaseTitleBarActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogEventListener, TaskCallback, UIEventListener {

    @BindView(R2.id.img_open_camera)
    ImageView img_open_camera;
    @BindView(R2.id.img_choose_photo)
    ImageView img_choose_photo;

    @BindView(R2.id.faq_root)
    View mRoot;
    @BindView(R2.id.faq_edittext)
    FaqEditTextView mFaqEdit;
    @BindView(R2.id.ll_photo_view)
    LinearLayout mPhotoViewLl;
    @BindView(R2.id.send_img_list)
    ScrollLessGridView mSendImgGv;

    /**
     * Built with no items in initContent; onResumeHook later hands it the shared selectedImages
     * list.
     */
    private FaqImageAdapter imageAdapter;
    /**
     * Set by the root layout listener from large height changes; canGoBack reads it to hide the
     * keyboard instead of leaving.
     */
    private boolean keyboardShown = false;
    /**
     * Holds the photo whose path was given to the camera until onPhotoTaken adds it to the shared
     * list; it is not cleared afterwards.
     */
    private AlbumImage pendingPhoto;

    /**
     * 提交 按钮
     */
    private View submitView;
    /**
     * When true, taps on the photo grid do not open the preview.
     */
    private boolean imageLocked;

    /**
     * Reset each time the exit dialog is shown and set by event -1021; only then does a later
     * -1020 event finish the activity.
     */
    private boolean exitConfirmed;
    /**
     * Read by canGoBack; while false, leaving with content or images shows the exit confirmation.
     */
    private boolean saved;
    /**
     * Kept so a new question submit can cancel the previous one and onTaskBack can read its
     * message.
     */
    private QuestionUploadTask questionTask;
    private ReplyUploadTask replyTask;

    /**
     * Filled by the injector from the "id" extra; initContent finishes the activity unless it is a
     * string of digits with a value of at least 1.
     */
    @Autowired(name = "id")
    String faqId;

    @Autowired(name = "title")
    String title;

    /**
     * 1 means asking a question; any other value submits the reply held in FaqDataHolder.
     */
    @Autowired(name = "type")
    short type;

    /**
     * Empty text is rejected with a toast. Otherwise the submit control is disabled, and
     * onTaskBack enables it again. The question branch sends type 2 with the route id as item id.
     * The reply branch needs the holder's reply to exist with an ask id of at least 1 and returns
     * without uploading otherwise.
     */
    private void submit() {
        String content = mFaqEdit.getContent();
        if (content.length() < 1) {
            showToast(R.string.hint_content_null);
            return;
        }

        submitView.setEnabled(false);
        if (type == 1) {
            Faq faq = new Faq();
            faq.itemId = faqId;
            faq.type = 2;
            faq.content = content;
            if (questionTask != null) {
                questionTask.cancel();
            }

            // The shared list is attached by reference, not copied, and only when it holds at
            // least one image.
            if (FaqDataHolder.selectedImages != null && FaqDataHolder.selectedImages.size() > 0) {
                faq.imageItems = FaqDataHolder.selectedImages;
            }
            showProgress();
            questionTask = new QuestionUploadTask(this, faq);
            questionTask.start();
        } else {
            // The reply, including its ask id, must already be in the holder when this screen
            // submits.
            FaqReply reply = FaqDataHolder.getInstance().reply;
            if (reply == null) {
                return;
            }

            if (reply.getAskId() < 1) {
                return;
            }

            reply.setContent(content);
            if (FaqDataHolder.selectedImages != null && FaqDataHolder.selectedImages.size() > 0) {
                reply.imageItems = FaqDataHolder.selectedImages;
            }
            showProgress();
            replyTask = new ReplyUploadTask(this, reply);
            replyTask.start();
        }
    }

    /**
     * Requests the camera permission and, once it is granted, starts the camera with request code
     * 1, telling it to write into a new JPEG named by the current millisecond time in the image
     * disk cache. The target path is remembered in pendingPhoto so onActivityResult can find the
     * file.
     */
    @SuppressLint("CheckResult")
    private void openCamera() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            pendingPhoto = new AlbumImage();
                            final File imageFile = new File(FileUtil.getDiskCacheDir(AskQuestionActivity.this, "image"),
                                    System.currentTimeMillis() + ".jpg");
                            pendingPhoto.imagePath = imageFile.getAbsolutePath();
                            Uri fileUri = null;
                            if (Build.VERSION.SDK_INT >= 24) {
                                fileUri = FileProvider.getUriForFile(AskQuestionActivity.this, "com.ixberix.tiku.cpa.CpaFileProvider", imageFile);
                            } else {
                                fileUri = Uri.fromFile(imageFile);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            startActivityForResult(intent, 1);
                        } else {
                            showToast("");
                        }
                    }
                });
    }

    /**
     * Runs after a successful capture: it asks the media scanner to index the file, rewrites the
     * image when readDegree reports a nonzero rotation, and appends it to the shared image list.
     */
    private void onPhotoTaken() {
        if (null == pendingPhoto) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(pendingPhoto.imagePath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.ixberix.tiku.cpa.CpaFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setData(uri);
        sendBroadcast(intent);
        int degree = ImageRotateHelper.readDegree(pendingPhoto.imagePath);
        // For example, a reported 90 degrees makes rotateImage turn the bitmap by 90, and
        // saveImage writes it over the same path, so later loaders read the rotated file.
        if (0 != degree) {
            Bitmap rotate = ImageRotateHelper.rotateImage(pendingPhoto.imagePath, degree);
            ImageRotateHelper.saveImage(rotate, pendingPhoto.imagePath);
        }

        // The field is public and static, so it is recreated here if anything set it to null.
        if (FaqDataHolder.selectedImages == null) {
            FaqDataHolder.selectedImages = new ArrayList<>();
        }

        FaqDataHolder.selectedImages.add(pendingPhoto);
        // The grid refreshes only once initContent has built the adapter; updatePhotoGrid hides
        // the add row when this was the sixth photo.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
            updatePhotoGrid();
        }
        Logger.logInfo("-url---" + pendingPhoto.imagePath);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.faq_ask_question_activity;
    }

    @Override
    protected void initContent() {
        // A non-digit or zero id ends the screen at once, before any view is set up.
        if (!StringUtil.isDigits(faqId) || Integer.parseInt(faqId) < 1) {
            finish();
            return;
        }

        setTitle2(title);
        addBackButton();

        mFaqEdit.setupInput(title, this);
        // Clicks on this control arrive in onClick, which submits when the clicked view has the
        // top-right button id.
        submitView = addLeftText("");
        submitView.setOnClickListener(this);

        imageAdapter = new FaqImageAdapter(null);
        mSendImgGv.setAdapter(imageAdapter);
        mSendImgGv.setOnItemClickListener(this);

        // A change of the root's bottom edge by more than a third of the display height counts as
        // the soft keyboard opening or closing. For example, on a 1920-pixel display the threshold
        // is 640: bottom moving from 1800 to 1000 (800 less) marks it shown, and moving back marks
        // it hidden. Layouts where either bottom is 0 are ignored.
        final int threshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom != 0 && oldBottom != 0 && oldBottom - bottom > threshold) {
                    keyboardShown = true;
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > threshold) {
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * Empties the shared image list so the next screen using it starts clear. It also detaches and
     * drops the edit view, after which canGoBack and onTaskBack skip their edit-view steps.
     */
    @Override
    public void releaseResources() {
        KeyboardUtil.hideKeyboard(this);
        if (null != FaqDataHolder.selectedImages && FaqDataHolder.selectedImages.size() > 0) {
            FaqDataHolder.selectedImages.clear();
        }
        if (mFaqEdit != null) {
            mFaqEdit.listener = null;
            mFaqEdit = null;
        }
    }

    /**
     * Returns true only when the caller may close the activity itself. With the keyboard up, a
     * back press only hides it. With the list present but empty and no text, the screen finishes
     * right away. Otherwise, unless saved is set, a confirm dialog is shown with this as its
     * callback and the back press is consumed.
     */
    @Override
    public final boolean canGoBack() {
        if (keyboardShown) {
            KeyboardUtil.hideKeyboard(this);
            return false;
        }
        if (mFaqEdit != null && null != FaqDataHolder.selectedImages && FaqDataHolder.selectedImages.size() < 1) {
            String content = mFaqEdit.getContent();
            if (content == null || content.equals("")) {
                finish();
                return false;
            }
        }

        if (!saved) {
            exitConfirmed = false;
            // exitConfirmed is reset first so only a confirmation from this dialog can finish the
            // screen.
            CustDialogActivity.showConfirm(this, R.string.hint_exit_editing, 0);
            CustDialogActivity.setPendingCallback((DialogEventListener) this);
            return false;
        }
        return true;
    }

    /**
     * Re-syncs the grid and the add row with the shared static list, which other screens may have
     * changed while this one was paused.
     */
    @Override
    public void onResumeHook() {
        super.onResumeHook();
        if (null != FaqDataHolder.selectedImages) {
            updatePhotoGrid();
            if (imageAdapter != null) {
                imageAdapter.setItems(FaqDataHolder.selectedImages);
            }
        }
    }

    private void updatePhotoGrid() {
        // Hides the photo-adding row at exactly six images and shows it for any other count.
        if (null != FaqDataHolder.selectedImages && FaqDataHolder.selectedImages.size() == 6) {
            mPhotoViewLl.setVisibility(View.GONE);
        } else {
            mPhotoViewLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the capture started in openCamera; a cancelled capture leaves the
            // shared list untouched.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    onPhotoTaken();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gen_btn_topright) {
            submit();

        } else if (id == R.id.gen_btn_topleft) {
            if (canGoBack()) {
                finish();
            }
        }
    }

    /**
     * Event -1021 sets exitConfirmed, and a later -1020 finishes the activity only when it is set,
     * so -1020 on its own leaves the screen open.
     */
    @Override
    public void onEvent(int evtType, int p1, long p2) {
        switch (evtType) {
            case -1021: {
                exitConfirmed = true;
            }
            break;

            case -1020: {
                if (exitConfirmed) {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the image preview at the tapped index, with editing turned off in the shared
        // holder first.
        if (!imageLocked) {
            FaqDataHolder.getInstance().setEditing(false);
            ARouter.getInstance().build("/faq/browse_img")
                    .withInt("position", position)
                    .navigation();
        }
    }

    /**
     * The short result packs a code and a status; code 1 is handled with questionTask and 43 with
     * replyTask, and status 0 is success. Whatever the outcome, progress is hidden and the input
     * enabled again first. On success a cooldown timestamp is set (slot 0 for questions, 1 for
     * replies) and the screen closes; on failure the task's message is shown.
     */
    @Override
    public void onTaskBack(short type) {
        short code = StatusResponse.getCodeBits(type);
        short status = StatusResponse.getFlagBits(type);
        hideProgress();
        // Guarded because releaseResources may already have dropped the edit view; submitView is
        // enabled again inside the same check.
        if (mFaqEdit != null) {
            mFaqEdit.setEnabled(true);
            submitView.setEnabled(true);
        }
        switch (code) {
            case 1: {
                if (questionTask == null) {
                    return;
                }

                if (status == 0) {
                    showToast(R.string.faq_up_success);
                    CooldownGuard.getInstance().setTimestamp(0, false);
                    finish();
                } else {
                    showToast(questionTask.message);
                }
                break;
            }

            case 43: {
                if (replyTask == null) {
                    return;
                }

                if (status == 0) {
                    FaqReply reply = replyTask.getReply();
                    if (reply == null) {
                        return;
                    }

                    CooldownGuard.getInstance().setTimestamp(1, false);
                    // The reply's tag picks the toast: tags 1 and 2 show different messages, and
                    // any other tag closes without one.
                    switch (reply.getTag()) {
                        case 1:
                            showToast(R.string.reply_success);
                            break;

                        case 2:
                            showToast(R.string.faq_up_success);
                            break;

                        default:
                            break;
                    }
                    finish();
                } else {
                    showToast(replyTask.message);
                }

                break;
            }

            default:
                break;
        }
    }

    @OnClick({R2.id.img_open_camera, R2.id.img_choose_photo})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_open_camera) {
            openCamera();

        } else if (id == R.id.img_choose_photo) {
            Router.navigate("/faq/album_img");

        }
    }

    @Override
    public void update(short event, Object... obj) {
        if (submitView != null) {
            switch (event) {
                case 69:
                    submitView.setEnabled(true);
                    break;

                case 70:
                    submitView.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }
}
