/*
 * Shows the account-and-security screen. It fills the account and nickname views from stored login
 * info and shows a rounded avatar, taken from a local cache file or downloaded on a worker thread.
 * Row taps route to the nickname, password, phone-binding, auto-buy-list and login screens.
 * Changing the avatar runs as a chain of activity results: a gallery pick (code 2) or camera
 * capture (code 1) leads to a crop intent, whose result (code 0) starts a multipart upload. The
 * fields temp_userid, photoName, protraitFile, cropUri and origUri carry state between these
 * steps, so onCreate must run isLogin and loadPhoto before any dialog choice or result arrives.
 */
package com.renroro.app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.net.MultipartRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.response.beans.PersonalInfo;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.CountDownButton;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Swipe-back activity that is also the click listener for its own rows; onClick dispatches on the
 * view id.
 */
public class BookUserEditActivity extends SwipeBackActivity implements OnClickListener {

    private TextView tvUserId;
    private TextView zhanghao_input;
    private TextView nicheng_input;
    private EditText yanzhengma_input;
    private EditText mima_cog_input;
    private CountDownButton yanzhengma_btn;
    private Button edit_btn, btnChangUser;
    /**
     * Tapping this row opens the dialog that chooses the avatar source.
     */
    RelativeLayout info_layout_id;
    private RelativeLayout updateMima_Event;
    private RelativeLayout bindTel_Event, autoBuyBookList_Event;

    private Context context;
    private String user_id;
    private ImageView nicheng_del_btn;
    private String nickname = "";
    /**
     * Set once by isLogin() during onCreate and not refreshed in onResume, so the binding and
     * auto-buy branches use the login state from when the screen was created.
     */
    private boolean isLogin;

    private ImageView ivPhoto;

    private SwipeBackLayout mSwipeBackLayout;

    int screenHeight;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(this);

        context = this;
        setContentView(R.layout.edit_layout);

        // initview must run before setOnlistener, which attaches listeners to the fields initview
        // fills; in the other order those fields are still null.
        initview();
        setOnlistener();

        // Besides the flag, this fills temp_userid, which the crop and camera file names and the
        // upload URL are built from.
        isLogin();

        loadPhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the views and shows the stored user id and nickname; the nickname delete button
     * starts hidden.
     */
    private void initview() {

        nicheng_del_btn = (ImageView) findViewById(R.id.nicheng_del_btn);
        nicheng_del_btn.setVisibility(View.GONE);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        info_layout_id = (RelativeLayout) findViewById(R.id.info_layout_id);
        edit_btn = (Button) findViewById(R.id.edit_btn);
        btnChangUser = (Button) findViewById(R.id.btnChangUser);

        // A null from storage becomes an empty string, because "" + null would display the text
        // "null"; empty values then skip the setText calls below.
        user_id = StorageUtils.getUserLoginInfo(context, "user_id") == null ? "" : StorageUtils
                .getUserLoginInfo(context, "user_id");
        nickname = StorageUtils.getUserLoginInfo(context, "nickname") == null ? "" : StorageUtils
                .getUserLoginInfo(context, "nickname");
        zhanghao_input = (TextView) findViewById(R.id.zhanghao_input);
        findViewById(R.id.rlChangeNickname).setOnClickListener(this);
        zhanghao_input.setText("" + user_id);
        nicheng_input = (TextView) findViewById(R.id.nicheng_input);
        tvUserId = (TextView) findViewById(R.id.tvUserId);

        if (!TextUtils.isEmpty(nickname)) {
            nicheng_input.setText("" + nickname);
        }

        if (!TextUtils.isEmpty(user_id)) {
            tvUserId.setText("" + user_id);
        }

        updateMima_Event = (RelativeLayout) findViewById(R.id.updateMima_Event);
        bindTel_Event = (RelativeLayout) findViewById(R.id.bindTel_Event);
        autoBuyBookList_Event = (RelativeLayout) findViewById(R.id.autoBuyBookList_Event);

        updateMima_Event.requestFocus();
    }

    /**
     * Sets the default image first, so the view has a picture while the cache is checked or a
     * download runs. The cache file name is the lowercase MD5 of the avatar URL for this user id.
     * A cached file of zero bytes falls back to the default, and a missing file starts a download
     * to that same path.
     */
    public void loadPhoto() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_flag);
        CommonUtil.toRoundCorner(bitmap, 2.0F);
        ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bitmap, 2.0F)));
        // A local that shadows the field of the same name; String.format renders a null id as the
        // text "null".
        String temp_userid = StorageUtils.getUserLoginInfo(this, "user_id");
        // 头像缓存文件名取自头像地址的MD5（与菜单、个人中心同一地址，同一缓存文件）
        photoName = (Md5Util.getMD5Str(String.format(
                "http://books.example/android2/usercenter/getuserimg.jsp?userid=%1$s",
                temp_userid))).toLowerCase();
        File photoFile = new File(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg");
        if (photoFile.exists()) {
            File file = new File(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg");
            // A zero-length file cannot decode, so in that case the default image stays.
            long rawBitmap = file.length();
            if (rawBitmap > 0) {
                ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(BitmapFactory
                        .decodeFile(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg"), 2.0F)));
            } else {
                ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bitmap, 2.0F)));
            }
        } else {
            // The download writes under the photoName computed above, so on the next start the
            // existence check finds the file it saved.
            startDownPhoto(String.format(
                    "http://reader.example/android2/usercenter/getuserimg.jsp?userid=%1$s", temp_userid));
        }
    }

    /**
     * Matched against requestCode in onActivityResult: the crop returns code 0, the camera code 1
     * and the gallery chooser code 2.
     */
    final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    final int REQUEST_CODE_GETIMAGE_BYCROP = 2;

    private Bitmap protraitBitmap;
    /**
     * Set by getCameraTempFile and getUploadTempFile; upload sends whichever file was assigned
     * last, which after a crop is the crop output.
     */
    private String protraitPath;
    private File protraitFile;
    /**
     * origUri keeps the camera file's Uri because getUploadTempFile later reassigns cropUri to the
     * crop output.
     */
    private Uri cropUri;
    private Uri origUri;
    /**
     * Empty until loadPhoto sets it; the download handler and the upload callbacks build the cache
     * path from it.
     */
    String photoName="";

    /**
     * Fetches and decodes the image on a plain thread, re-encodes it as JPEG at quality 80 into
     * the cache path, then posts message 1 so the view is updated on the handler's thread. Any
     * exception is only printed, and the view keeps the default image.
     */
    private void startDownPhoto(final String coverUrl) {
        // A no-argument Handler binds to the looper of the thread that creates it. That is the
        // main thread here, since this runs from onCreate, so view changes go in handleMessage and
        // not in run().
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(BitmapFactory
                                .decodeFile(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg"), 2.0F)));
                        break;
                }
                super.handleMessage(msg);
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    LogUtil.e("startDownPhoto", "startDownPhoto:" + coverUrl);
                    try {
                        URL url = new URL(coverUrl);
                        InputStream is = url.openStream();
                        // decodeStream returns null for data that is not an image; compress then
                        // throws a NullPointerException, the outer catch takes it, and no message
                        // is sent.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        File dirFile = new File(StorageUtils.FILE_ROOT + "/portrait/");
                        if (!dirFile.exists()) {
                            // mkdir creates only the last directory level, so
                            // StorageUtils.FILE_ROOT must already exist for this to succeed.
                            dirFile.mkdir();
                        }
                        File myCaptureFile = new File(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg");
                        // deleteOnExit only schedules deletion for VM exit; the FileOutputStream
                        // below truncates the existing file and overwrites it either way.
                        if (myCaptureFile.exists()) {
                            myCaptureFile.deleteOnExit();
                        } else {
                            myCaptureFile.createNewFile();
                        }

                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                        is.close();
                        // Sent only after the stream is closed, so the handler decodes a complete
                        // file.
                        handler.sendEmptyMessage(1);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Registers this activity as the listener for every row; the title's left button closes the
     * screen and the right one is hidden.
     */
    private void setOnlistener() {
        edit_btn.setOnClickListener(this);
        nicheng_del_btn.setOnClickListener(this);
        updateMima_Event.setOnClickListener(this);
        info_layout_id.setOnClickListener(this);
        btnChangUser.setOnClickListener(this);

        bindTel_Event.setOnClickListener(this);

        autoBuyBookList_Event.setOnClickListener(this);

        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ((TextView) findViewById(R.id.title_edit)).setText("账户和安全");
        findViewById(R.id.title_right).setVisibility(View.GONE);
    }

    public void onClick_UpdateMima_Event(View indext) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_layout_id:
                // The order matters: index 0 (album) and index 1 (camera) are the indices
                // imageChooseItem acts on.
                CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera) };
                imageChooseItem(items);
                break;
            case R.id.rlChangeNickname: {
                Intent mIntentNickname = new Intent(context, BookUserNicknameEditActivity.class);
                startActivityForResult(mIntentNickname, 100);
                break;
            }
            case R.id.nicheng_del_btn:
                // Only clears the displayed text; nothing is saved or sent.
                nicheng_input.setText("");
                break;
            case R.id.updateMima_Event: {
                TCAgent.onEvent(this , "76");//事件是修改密码
                Intent mIntentMima = new Intent(context, UpdatePasswordActivity.class);
                context.startActivity(mIntentMima);
                break;
            }
            case R.id.bindTel_Event: {
                TCAgent.onEvent(this , "78");//事件是绑定手机号码
                onClick_Binding_Event();
                break;
            }
            case R.id.autoBuyBookList_Event: {
                onClick_AutoBuyBookList_Event();
                break;
            }
            case R.id.btnChangUser: {
                onClick_ChangeUser_Event();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Re-finds the nickname view and returns false, with a toast, when its text is empty;
     * otherwise returns true.
     */
    private boolean checkInputInfo() {
        boolean result = true;

        nicheng_input = (TextView) findViewById(R.id.nicheng_input);

        if (TextUtils.isEmpty(nicheng_input.getText().toString())) {
            Toast.makeText(context, R.string.nickname_null, Toast.LENGTH_SHORT).show();
            result = false;
            return result;
        }

        return result;
    }

    /**
     * Wraps the PersonalInfo as a Serializable extra under the key "personalInfo".
     */
    private Bundle setPersonalInfoBundle(PersonalInfo mPersonalInfo) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("personalInfo", mPersonalInfo);

        return mBundle;
    }

    /**
     * Launched with request code 200, but onActivityResult acts on the result codes (20, 30,
     * RESULT_OK), not on this request code.
     */
    public void onClick_ChangeUser_Event() {
        TCAgent.onEvent(this, "81");//切换帐号
        Intent mIntent = new Intent(context, BookLoginActivity.class);
        startActivityForResult(mIntent, 200);
    }

    private String temp_phonenumber;
    private String temp_userid = "";

    /**
     * Logged in means a non-empty stored user id; the stored user_name is kept too, for the
     * phone-binding choice.
     */
    private void isLogin() {
        temp_userid = StorageUtils.getUserLoginInfo(this, "user_id");
        temp_phonenumber = StorageUtils.getUserLoginInfo(this, "user_name");

        if (!TextUtils.isEmpty(temp_userid)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    /**
     * Without login, opens the login screen. Otherwise a user name equal to the id, ignoring case
     * (for example "a123" and "A123"), opens registration, and any other name opens phone binding.
     */
    public void onClick_Binding_Event() {
        if (!isLogin) {
            Intent mIntentLogin = new Intent(context, BookLoginActivity.class);

            context.startActivity(mIntentLogin);
        } else {

            if (temp_phonenumber.equalsIgnoreCase(temp_userid)) {
                Intent mIntentReg = new Intent(context, BookRegActivity.class);
                context.startActivity(mIntentReg);
            } else {
                Intent mIntentBindPhone = new Intent(context, BindPhonedActivity.class);
                context.startActivity(mIntentBindPhone);
            }
        }
    }

    /**
     * Without login, opens the login screen; otherwise records the event and opens the auto-buy
     * list.
     */
    public void onClick_AutoBuyBookList_Event() {
        if (!isLogin) {
            Intent mIntentLogin = new Intent(context, BookLoginActivity.class);

            context.startActivity(mIntentLogin);
        } else {
            TCAgent.onEvent(this, "80");//自动购买列表
            Intent mIntentBindPhone = new Intent(context, AutoBuyBookListActivity.class);
            context.startActivity(mIntentBindPhone);
        }
    }

    /**
     * Checks the custom result codes first, whatever the request code; then a RESULT_OK (-1, so it
     * cannot collide with 20 or 30) drives the avatar chain by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 20：昵称已修改；30：需要重新登录
        if (20 == resultCode) {
            // For result codes 20 and 30 the returned Intent is read without a null check, so
            // callers that return these codes must attach extras.
            Bundle bundle = data.getExtras();
            String nickname = bundle.getString("nickname");
            nicheng_input.setText(nickname);
        } else if (30 == resultCode) {
            Bundle bundle = data.getExtras();
            boolean isReLogin = bundle.getBoolean("reLogin");
            if (isReLogin) {
                this.finish();
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                    // Code 0 is the code startActionCrop uses, so the upload begins after the crop
                    // has written its output to protraitFile.
                    upload();
                    break;
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    // 当拍照完毕后，进行裁剪，对应上面的startActionCamera()方法
                    startActionCrop(origUri);
                    break;
                case REQUEST_CODE_GETIMAGE_BYCROP:
                    // Code 2 comes from the gallery chooser, so the picked image's Uri is what
                    // gets cropped.
                    startActionCrop(data.getData());
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Item 0 starts the gallery pick and item 1 the camera; any other index does nothing.
     */
    public void imageChooseItem(CharSequence[] items) {

        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传头像")
                .setIcon(android.R.drawable.btn_star).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            startImagePick();

                        } else if (item == 1) {
                            startActionCamera();

                        }
                    }
                }).create();

        imageDialog.show();

    }

    /**
     * 选择图片裁剪
     * 
     */
    private void startImagePick() {
        // CATEGORY_OPENABLE limits the results to content that can be opened as a stream, and the
        // chooser lets the user pick the source app.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYCROP);
    }

    /**
     * 拍照裁剪
     * 
     */
    private void startActionCamera() {
        // A null result means external storage is not mounted; getCameraTempFile has already shown
        // a toast.
        File cameraFile = getCameraTempFile();
        if (cameraFile == null) {
            return;
        }
        cropUri = Uri.fromFile(cameraFile);
        origUri = cropUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to this file, which becomes the crop input.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * 裁剪图片
     * 
     */
    private void startActionCrop(Uri data) {
        // Asks for a square (1:1) crop scaled to 200 by 200 pixels, written to the Uri from
        // getUploadTempFile; the result returns with code 0 and triggers upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // Must run before the crop returns, because getUploadTempFile also sets protraitFile, the
        // file upload later sends; it returns null when storage is not mounted.
        intent.putExtra("output", getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出X方向的像素
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);// 设置是否保留比例
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    /**
     * 获取裁剪后的圖片
     * 
     * @return
     */
    private Uri getUploadTempFile(Uri uri) {

        // Creates the portrait directory, including any missing parents, when external storage is
        // mounted; otherwise it shows a toast and returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(StorageUtils.FILE_ROOT + "/portrait");
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText(BookUserEditActivity.this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Tries the non-standard-Uri path first and falls back to the media lookup when that is
        // empty.
        String thePath = FileUtils.getAbsolutePathFromNoStandardUri(uri);

        // 如果是标准Uri
        if (TextUtils.isEmpty(thePath)) {
            thePath = FileUtils.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtils.getFileFormat(thePath);
        // The extension follows the source file and defaults to jpg, so a picked "a.png" yields
        // "<md5>.png".
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
        String cropFileName = "book_crop_" + temp_userid;
        // The name is the lowercase MD5 of "book_crop_" plus the user id, so each user has one
        // crop file that every new crop overwrites.
        cropFileName = Md5Util.getMD5Str(cropFileName).toLowerCase() + "." + ext;

        protraitPath = StorageUtils.FILE_ROOT + "/portrait/" + cropFileName;
        protraitFile = new File(protraitPath);

        // Also reassigns cropUri, which is why startActionCamera kept a copy in origUri.
        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;

    }

    /**
     * 获取相机拍照的原始圖片
     * 
     * @return
     */
    private File getCameraTempFile() {

        // Same mount check as getUploadTempFile; the file name is the lowercase MD5 of
        // "book_camera_" plus the user id, with a .jpg extension, fixed for each user.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(StorageUtils.FILE_ROOT + "/portrait");
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText(getApplicationContext(), "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            return null;
        }

        // 照片命名
        String cropFileName = "book_camera_" + temp_userid;
        cropFileName = Md5Util.getMD5Str(cropFileName).toLowerCase() + ".jpg";

        protraitPath = StorageUtils.FILE_ROOT + "/portrait/" + cropFileName;
        protraitFile = new File(protraitPath);
        return protraitFile;
    }

    /**
     * 上传图片
     * 
     */
    public void upload() {
        // The toast appears even when the file check below fails; in that case nothing is sent.
        Toast.makeText(context, "正在上传图片", Toast.LENGTH_SHORT).show();
        String reqUrl1 = String.format("http://reader.example/android2/usercenter/uploaduserheaderimg.jsp?uid=%1$s",
                temp_userid);

        if (protraitFile != null && protraitFile.exists()) {
            // Sends protraitFile as a multipart body under the tag "uploaduserheaderimg"; the
            // response is parsed into BaseType.
            RequestManager.addRequest(new MultipartRequest<BaseType>(reqUrl1, BaseType.class, null, protraitFile,
                    temp_userid, new Response.Listener<BaseType>() {
                        @Override
                        public void onResponse(BaseType baseType) {
                            // A ret of "0000" counts as success; any other value is treated as a
                            // failure.
                            if ("0000".equals(baseType.ret)) {
                                Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                                // the uploaded picture becomes the cached avatar every screen shows
                                FileUtils.copyFile(protraitFile, new File(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg"));
                                ivPhoto.setBackgroundDrawable(new BitmapDrawable(
                                        CommonUtil.toRoundCorner(BitmapFactory
                                                .decodeFile(StorageUtils.FILE_ROOT
                                                        + "/portrait/" + photoName + ".jpg"),
                                                2.0F)));
                            } else {
                                // Deleting the cached avatar makes the next loadPhoto download the
                                // server's copy again.
                                File file = new File(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg");
                                if (file.exists()) {
                                    file.delete();
                                }

                                Toast.makeText(BookUserEditActivity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network or parse error clears the cache the same way as a rejected
                            // upload.
                            File file = new File(StorageUtils.FILE_ROOT + "/portrait/" + photoName + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                            Toast.makeText(BookUserEditActivity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }), "uploaduserheaderimg");

        }
    }
}
