/*
 * Profile screen for the avatar, nickname, city and bound phone, with rows that open other screens
 * by key. onResume fills the fields from the shared UserInfo. Changing the avatar runs a chain of
 * activity results: a gallery pick (request 0) or a camera capture (request 1) gives a file path,
 * cropImage turns it into a 180x180 crop (request 2), and the decoded crop is uploaded at once and
 * kept in avatarBitmap, which the save button uploads as well. The avatar, nickname and city
 * requests report back to onTaskBack under task ids 5, 6 and 7.
 */
package com.belrefen.account.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.task2.AvatarUploadRequest;
import com.belrefen.account.task2.NicknameRequest;
import com.belrefen.account.task2.SaveCityRequest;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.ui.ActionSheetDialog;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.FileUtil;
import com.belrefen.util.image.ImagePathResolver;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.cpa.AccountActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import io.reactivex.functions.Consumer;

/**
 * @Description 个人中心-头像,昵称,所在地
 */
public class PersonalInfoFragment extends TitleBarFragment implements TaskCallback {

    /**
     * Each id here gets this fragment as its click listener in onInit.
     */
    private int[] clickIds = {R.id.ll_head, R.id.ll_name, R.id.ll_city, R.id.ll_mobile, R.id.ll_pass, R.id.bt_save};
    private ActionSheetDialog actionSheet;

    private String imageName;

    /**
     * Static, so the time of the last successful upload is shared by every instance; it holds an
     * uptimeMillis value used as the Glide signature.
     */
    public static long lastAvatarUpdate;
    /**
     * Set only by a completed crop; while it is null, uploadAvatar does nothing.
     */
    private Bitmap avatarBitmap;

    private TextView nameView, cityView, phoneView;

    private RoundImageView avatarView;
    private LinearLayout hideLayout;

    private Button saveButton;

    private AvatarUploadRequest avatarUploadTask;

    private NicknameRequest nameUploadTask;
    private SaveCityRequest cityUploadTask;

    private File cameraFile, cropFile;

    /**
     * True from the head-row click until the sheet's onDismiss; canBack uses it to close the sheet
     * instead of leaving the screen.
     */
    private boolean avatarPickerOpen;

    @Override
    public boolean canBack() {
        // Returning false consumes the back press, so only the sheet closes.
        if (avatarPickerOpen) {
            actionSheet.dismiss();
            return false;
        }
        return super.canBack();
    }

    private void showAvatarDialog() {

        String[] items = new String[]{
                getString(R.string.ac_take_picture),
                getString(R.string.ac_select_picture)
        };
        actionSheet = new ActionSheetDialog.Builder(mActivity, getChildFragmentManager())

                .setCancelableOnTouchOutside(true)
                .setCancelButtonTitle(R.string.gen_cancel)
                .setOtherButtonTitles(items)
                .setListener(new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(ActionSheetDialog dialog, int index) {
                        // Index 0 is the first button title (take picture) and 1 the second
                        // (select picture), in the order of the items array.
                        if (index == 0) {
                            openCamera(getActivity());
                        } else if (index == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // Request code 0 is read back in onActivityResult as a gallery pick.
                            startActivityForResult(intent, 0);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheetDialog dialog, boolean dismissed) {
                        avatarPickerOpen = false;
                    }
                })
                .show();


    }

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_personal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called when the inner Activity returns.
        if (resultCode == Activity.RESULT_OK) {
            // Only cases 0 and 1 assign path and break; every other branch returns, so cropImage
            // is reached only with a path.
            String path;
            switch (requestCode) {
                case 0:
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Turns the content Uri into a file path, because cropImage builds a File
                        // from it.
                        path = ImagePathResolver.getInstance().getPath(getActivity(), selectedImage);
                    } else {
                        return;
                    }
                    break;
                case 1:
                    // cameraFile is the file whose Uri was passed as EXTRA_OUTPUT, so the captured
                    // photo is read from there.
                    if (cameraFile != null) {
                        path = cameraFile.getAbsolutePath();
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (cropFile != null) {
                        // The crop activity wrote its result to cropFile through EXTRA_OUTPUT; the
                        // decoded bitmap is uploaded straight away.
                        avatarBitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                        uploadAvatar();
                    }
                    return;
                default:
                    return;
            }
            cropImage(path);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            //返回
            finish();
        } else if (id == R.id.ll_head) {
            //头像
            avatarPickerOpen = true;
            showAvatarDialog();

        } else if (id == R.id.ll_name) {
            //昵称
            AccountActivity.start(mActivity, (short) 22);

        } else if (id == R.id.ll_city) {
            //城市
            AccountActivity.start(mActivity, (short) 23);

        } else if (id == R.id.ll_mobile) {
            //手机
            Router.navigateWithKey("/account/account_activity", (short) 13);

        } else if (id == R.id.ll_pass || id == R.id.ll_pass) {
            //修改密码
            AccountActivity.start(mActivity, (short) 16);
        } else if (id == R.id.bt_save) {
            //保存
            uploadAvatar();

            // Nickname and city are taken from the displayed text, which onResume loads from
            // UserInfo, and each is sent only when it is non-empty.
            String nickname = nameView.getText().toString();
            if (!TextUtils.isEmpty(nickname)) {
                nameUploadTask = new NicknameRequest(nickname, this, (short) 6);
                nameUploadTask.start();
            }

            String city = cityView.getText().toString();
            if (!TextUtils.isEmpty(city)) {
                cityUploadTask = new SaveCityRequest(city, this, (short) 7);
                cityUploadTask.start();
            }
            // finish runs right after the requests start, so their results reach onTaskBack after
            // the screen closes; case 5 checks getActivity() because of this.
            AccountActivity.sActive = false;
            finish();
        }

    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(R.string.ac_personal));

        hideLayout = (LinearLayout) root.findViewById(R.id.llToHide);
        saveButton = (Button) root.findViewById(R.id.bt_save);

        nameView = (TextView) root.findViewById(R.id.name);
        cityView = (TextView) root.findViewById(R.id.tv_city);
        phoneView = (TextView) root.findViewById(R.id.bindPhone);
        // onResume sets this text again, using an empty string when the mobile is empty.
        phoneView.setText(UserInfo.getInstance().getMobile() + "");

        avatarView = (RoundImageView) root.findViewById(R.id.head);

        for (int clickId : clickIds) {
            root.findViewById(clickId).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume so that changes written to UserInfo by the screens opened from
        // here show on return.
        cityView.setText(UserInfo.getInstance().getCity());
        nameView.setText(UserInfo.getInstance().getNickname());

        String mobile = UserInfo.getInstance().getMobile();
        phoneView.setText(TextUtils.isEmpty(mobile) ? "" : mobile);

        // 头像
        Glide.with(this).load(UserInfo.getInstance().getAvatarUrlWithTime())
                .placeholder(R.drawable.ac_default_avatar)
                .error(R.drawable.ac_default_avatar)
                .into(avatarView);
    }

    /**
     * 上传新头像,压缩图片
     */
    private void uploadAvatar() {
        if (avatarBitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting, so compression loses as little as it can.
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            avatarUploadTask = new AvatarUploadRequest(this, (short) 5, outputStream.toByteArray());
            avatarUploadTask.start();
        }
    }

    /**
     * 启动拍照.--生成一个Uri指向摄像头拍摄的照片
     */
    private Uri createCameraUri() {
        // The name is a dot followed by a random UUID; it is made only once per instance, so later
        // captures reuse the same file.
        if (TextUtils.isEmpty(imageName)) {
            imageName = ".";
            imageName += UUID.randomUUID().toString();
        }

        cameraFile = new File(FileUtil.getDiskCacheDir(mActivity, "avatar"), imageName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mActivity, "com.ixberix.tiku.cpa.CpaFileProvider", cameraFile);
        } else {
            return Uri.fromFile(new File(FileUtil.getDiskCacheDir(mActivity, "avatar"), imageName));
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        switch (taskId) {
            case 5://上传头像
                // Results can arrive after the save button has finished the screen, so a detached
                // fragment skips the toast and the image update.
                if (getActivity() == null) return;
                // Only status 100 takes the success branch; any other status shows the message
                // returned by the request.
                if (avatarUploadTask.getStatus() == 100) {
                    toast(R.string.ac_upload_head_success);
                    // This uptimeMillis value becomes the Glide signature below, so Glide treats
                    // the image as a new cache entry.
                    lastAvatarUpdate = SystemClock.uptimeMillis();

                    long mills = System.currentTimeMillis();// 唯一标志，求图片缓存不要重叠
                    // The wall-clock time becomes updateTime, which getAvatarUrlWithTime appends
                    // as ?time=..., so the URL itself changes as well.
                    UserInfo.getInstance().setAvatarUrl(avatarUploadTask.avatarUrl);
                    UserInfo.getInstance().setUpdateTime(mills);
                    if (mActivity == null) return;
                    UserPreferences.saveAvatarModifyTime(mActivity, mills);
                    Glide.with(mActivity.getApplicationContext())
                            .load(UserInfo.getInstance().getAvatarUrlWithTime())
                            .placeholder(R.drawable.ac_default_avatar)
                            .error(R.drawable.ac_default_avatar)
                            .signature(new StringSignature(lastAvatarUpdate + ""))
                            .into(avatarView);

                } else {
                    toast(avatarUploadTask.getRet());
                }
                // Cleared after use; a new request object is built for every upload.
                avatarUploadTask = null;

                break;
            case 6:
            // Nickname and city results are not acted on.
            case 7: // 昵称 城市
                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    public void openCamera(Activity activity) {
        // requestEach emits one Permission for each requested name; only CAMERA is requested here,
        // so accept runs once.
        RxPermissions rxPermissions = new RxPermissions(activity);
        //请求权限全部结果
        rxPermissions.requestEach(new String[]{Manifest.permission.CAMERA})
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            //允许权限，有回调值时，处理
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            /*
                             * Makes the captured image is saved in the directory below:
                             */
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraUri());
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            // Request code 1 makes onActivityResult read the photo back from
                            // cameraFile.
                            startActivityForResult(intent, 1);
                        } else {
                            //拒绝权限
                            // 做一些提示
                            toast("拍照需要相机权限哦~");
                        }

                    }
                });
    }

    /**
     * 修改头像
     */
    public void cropImage(String path) {
        File file = new File(path);
        // The parent directory is created if it is missing, so the source path is valid before it
        // goes to the crop activity.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The crop output always uses the same fixed name in the avatar cache directory, so each
        // crop overwrites the one before.
        cropFile = new File(FileUtil.getDiskCacheDir(mActivity, "avatar"), "dd");

        //包含要切的文件的信息及切好后文件的保存路径，比例1:1
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri;
        // The output stays a file Uri on every API level; only the input gets a FileProvider Uri
        // and the grant flags.
        Uri outUri = Uri.fromFile(cropFile);
        if (Build.VERSION.SDK_INT >= 24) {
            // The grant flags let the crop app read the content Uri it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity(), "com.ixberix.tiku.cpa.CpaFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//在图上显示出标示框
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // Square 180x180 output, matching the 1:1 aspect ratio set above.
        int outputPx = 180;
        intent.putExtra("outputX", outputPx);//输出宽、高的像素值
        intent.putExtra("outputY", outputPx);//输出宽、高的像素值
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出文件格式
        intent.putExtra("noFaceDetection", true);//不进行脸部识别
        // Request code 2 sends the result to the decode-and-upload branch of onActivityResult.
        startActivityForResult(intent, 2);
    }


}
