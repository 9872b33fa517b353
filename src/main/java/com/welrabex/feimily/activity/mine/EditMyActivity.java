/*
 * Lets the signed-in member view and edit profile fields and replace the avatar. init wires the
 * views and builds both dialogs, then initData fetches the profile and setData fills the fields.
 * The address picker reports back through an event whose handler reads the chosen region from
 * shared preferences, and the save button sends every field through getMyInfo. The avatar goes
 * from camera or gallery through onActivityResult into crop, which writes to one fixed cache file
 * that is then uploaded. camera_uri is kept in the saved-state bundle so it survives recreation,
 * and PName/CName/RName carry the region from either source into the save request.
 */
package com.welrabex.feimily.activity.mine;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.bean.mine.EditMyPersonBean;
import com.welrabex.feimily.bean.mine.UserHeadImagBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.deviceutils.SdCardUtil;
import com.welrabex.feimily.util.dialog.SexDialog;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class EditMyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix joined to the relative portrait path the server returns, used both in setData and
     * after an upload succeeds.
     */
    public static final String IMAGE_URL = "http://fmlappface.mall.example/";

    CircleImageView_Utils ivHead;
    TextView tvSex, tvPhoneNumAccount, tvTitle, tvRight,tvaddress;
    EditText etRealName, etEmail,etsign,RealName,tvdetailaddress;
    EditMyPersonBean personBean;
    ArrayMap<String, String> arrayMap;
    SexDialog sexDialog;
    /**
     * Set by the sex dialog callback; the value saved comes from tvSex's text, which that callback
     * also sets.
     */
    SexDialog.Sex curSex;
    AlertView mImageSourceDialog;
    /**
     * The three request codes let onActivityResult tell camera capture, gallery pick and crop
     * results apart.
     */
    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_PHOTO = 2001;
    public static final int REQUEST_CODE_PHOTO_DEAL = 3001;
    /**
     * MediaStore row made in openCamera that the camera app writes into; it is saved in
     * onSaveInstanceState and restored in init because the activity can be recreated while the
     * camera is in front.
     */
    Uri camera_uri;
    /**
     * Region names come from setData or the JUMP_ADDR event and are sent on save; the ids are only
     * assigned from preferences.
     */
    String PName;
    String PId;
    String CName;
    String CId;
    String RName;
    String RId;
    int sex;
    @Override
    protected int getLayout() {
        return R.layout.activity_edit_my;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.btnMotifyPwd).setOnClickListener(this);
        $(R.id.tvRight).setOnClickListener(this);
        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        ivHead = $(R.id.ivHead);
        tvPhoneNumAccount = $(R.id.tvPhoneNumAccount);
        etRealName = $(R.id.etRealName);
        tvSex = $(R.id.tvSex);
        tvaddress = $(R.id.tvaddress);
        etEmail = $(R.id.etEmail);
        etsign = $(R.id.etsign);
        RealName = $(R.id.RealName);
        tvdetailaddress = $(R.id.tvdetailaddress);
        tvTitle.setText(getResources().getString(R.string.edit_my));
        tvRight.setText(getResources().getString(R.string.finish));
        ivHead.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        etEmail.setOnClickListener(this);
        tvaddress.setOnClickListener(this);
        // Restores the camera target before any result arrives; without it a recreated activity
        // would pass a null uri to crop.
        if (savedInstanceState != null) {
            camera_uri = savedInstanceState.getParcelable("camera_uri");
        }
        initOnClick();
        initData();
    }

    private void initOnClick() {
        sexDialog = new SexDialog(this);
        sexDialog.setOnSexCallBack(new SexDialog.OnSexCallBack() {
            @Override
            public void onSexCallBack(SexDialog.Sex sex) {
                curSex = sex;
                // The hint is cleared so the chosen text shows, and the icon for that sex goes to
                // the left of the text.
                tvSex.setHint("");
                tvSex.setText(curSex.getStr());
                tvSex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(curSex.getImageSourceID()), null, null, null);
            }
        });
        // Action sheet with a cancel button and two items: position 0 is "take photo", position 1
        // is "choose from album".
        mImageSourceDialog = new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Makes sure the project folder exists before either path runs; mkdir creates only
                // the last folder, not missing parents.
                if (!new File(SdCardUtil.PROJECT_FILE_PATH).exists()) {
                    new File(SdCardUtil.PROJECT_FILE_PATH).mkdir();
                }
                if (position == 0) {
                    openCamera();
                }
                if (position == 1) {
                    pickUpPhoto();
                }
            }
        });
    }

    private void initData() {
        // Loads the profile for the member id kept in preferences; onFail is empty, so on failure
        // the fields keep their hints.
        HttpManager.getInstance().get("http://fmlapi.mall.example/member_ship/account/findUserInfo?member_id=" + BaseSharedPreferences.getMId(this)
                , new HttpManager.ResponseCallback<EditMyPersonBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(EditMyPersonBean editMyPersonBean) {
                        personBean = editMyPersonBean;
                        // When modify is "1" the seven text and choice fields are disabled; the
                        // avatar, save and password controls stay active.
                        if ("1".equals(personBean.data.modify)){
                            etEmail.setEnabled(false);
                            etRealName.setEnabled(false);
                            RealName.setEnabled(false);
                            tvSex.setEnabled(false);
                            tvaddress.setEnabled(false);
                            tvdetailaddress.setEnabled(false);
                            etsign.setEnabled(false);
                        }
                        setData(editMyPersonBean);
                    }
                });
    }

    /**
     * Copies each server value only when CheckUtil.isNull says it is present, so absent values
     * leave the layout hints. Everything sits in one try block, so an exception, such as from a
     * missing data object, stops filling the remaining fields and is only printed.
     */
    private void setData(EditMyPersonBean editMyPersonBean) {
        try {
            if (!CheckUtil.isNull(editMyPersonBean.data.realname)) {
                RealName.setText(editMyPersonBean.data.realname);
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.address)) {
                tvdetailaddress.setText(editMyPersonBean.data.address);
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.portraitUrl)) {
                Picasso.with(this).load(IMAGE_URL + editMyPersonBean.data.portraitUrl).into(ivHead);
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.mobile)) {
                tvPhoneNumAccount.setText(editMyPersonBean.data.mobile);
            }
            // Province alone gates the region; city and county are copied even if empty. With city
            // "A" and county "A" the label shows "P  A"; with county "B" it shows "P  A  B".
            if (!CheckUtil.isNull(editMyPersonBean.data.province)) {
                PName = editMyPersonBean.data.province;
                CName = editMyPersonBean.data.city;
                RName = editMyPersonBean.data.county;
                if (TextUtils.equals(editMyPersonBean.data.city, editMyPersonBean.data.county)){
                    tvaddress.setText(editMyPersonBean.data.province + "  " + editMyPersonBean.data.city);
                }else{
                    tvaddress.setText(editMyPersonBean.data.province + "  " + editMyPersonBean.data.city +"  " +editMyPersonBean.data.county);
                }
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.name)) {
                etRealName.setText(editMyPersonBean.data.name);
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.gender)) {
                // Only the exact strings "男" and "女" are recognised; any other gender value leaves
                // the hint in place.
                if (editMyPersonBean.data.gender.equals("男")) {
                    tvSex.setHint("");
                    tvSex.setText("男");
                    tvSex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.img_boy), null, null, null);
                } else if (editMyPersonBean.data.gender.equals("女")) {
                    tvSex.setHint("");
                    tvSex.setText("女");
                    tvSex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.img_girl), null, null, null);
                }
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.mail)) {
                etEmail.setText(editMyPersonBean.data.mail);
            }
            if (!CheckUtil.isNull(editMyPersonBean.data.remark)) {
                etsign.setText(editMyPersonBean.data.remark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ivHead:
                // The camera permission is requested before the source sheet opens, even if the
                // user then picks the gallery; on denial only a toast appears.
                PermissionReq.with(this).permissions(Permissions.CAMERA)
                        .result(new PermissionResult() {
                            @Override
                            public void onGranted() {
                                mImageSourceDialog.show();
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.getInstance().show("没有权限，无法打开摄像头！");
                            }
                        }).request();
                break;
            case R.id.tvSex:
                sexDialog.show();
                break;
            case R.id.tvaddress:
                // The address screen is started without a request code; its choice returns through
                // the JUMP_ADDR event handled in onEventComing.
                startActivity(new Intent(this,ChooseMyAddr.class));
                break;
            case R.id.etEmail:
                // Tapping a non-empty email field moves the cursor to the end of the text.
                if (!CheckUtil.isNull(etEmail.getText())) {
                    etEmail.setSelection(etEmail.getText().length());
                }
                break;
            case R.id.btnMotifyPwd:
                // This button saves the profile; a name over 20 characters is refused with a toast
                // and no request is sent.
                if (etRealName.getText().length() > 20) {
                    ToastUtil.getInstance().show("请输入20字以内的店铺名称");
                } else {
                    getMyInfo();
                }
                break;
            case R.id.tvRight:
                // The title-bar right text opens the password screen; that screen's success event
                // also closes this one through onEventComing.
                startActivity(new Intent(this,EditPasswdActivity.class));
                break;
        }
    }

    private void getMyInfo() {
        // Builds the save form; each "" + joins an Editable or CharSequence into a String.
        // Province, city and county are sent as they are and stay null if neither setData nor the
        // picker set them. On success the profile-changed event is posted and the screen closes; a
        // refusal shows the server's message.
        arrayMap = new ArrayMap<>();
        arrayMap.put("name", "" + etRealName.getText());
        arrayMap.put("mobile", "" +tvPhoneNumAccount.getText());
        arrayMap.put("province", PName);
        arrayMap.put("city", CName);
        arrayMap.put("county", RName);
        arrayMap.put("gender", tvSex.getText().toString());
        arrayMap.put("mail", "" + etEmail.getText());
        arrayMap.put("remark", "" + etsign.getText());
        arrayMap.put("address", "" + tvdetailaddress.getText());
        arrayMap.put("realname", "" + RealName.getText());
        HttpManager.getInstance().post("http://fmlapi.mall.example/member_ship/account/update/user", arrayMap, new HttpManager.ResponseCallback<ComBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ComBean comBean) {
                if (comBean.successful) {
                    EventBus.getDefault().post(new EventCenter<String>(EventBusConst.UPHEADIMAGE));
                    finish();
                } else {
                    ToastUtil.getInstance().show(comBean.message);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The camera wrote its full image to camera_uri, so that uri is what gets
                    // cropped.
                    crop(camera_uri);
                    break;
                case REQUEST_CODE_PHOTO:
                    Bitmap bitmap = null;
                    try {
                        // The gallery image is decoded, written as JPEG at quality 100 to the same
                        // cache file crop later writes (old copy deleted first), then inserted
                        // into MediaStore to get a content uri for the crop intent. insertImage
                        // returns null on failure, and then no crop starts.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        File file = new File(getExternalCacheDir(), "temp.txt" + ".jpg");
                        if(file.exists()){
                            file.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } finally {
                            fos.close();
                        }
                        String s = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                        Log.e("AAA", "onActivityResult:--- s --> "+s);
                        if (s != null) {
                            Uri uri = Uri.parse(s);
                            crop(uri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_PHOTO_DEAL:
                    // The crop result is read from the file path crop passed as EXTRA_OUTPUT; if
                    // that file is absent, nothing is uploaded.
                    File fileNew = new File(getExternalCacheDir(), "temp.txt" + ".jpg");
                    if (fileNew.exists()) {
                        upLoadImage(fileNew);
                    }
                    break;
            }
        }
    }

    //打开相机，并存储图片
    public void openCamera() {
        // An empty row is inserted into external images to get a uri, and EXTRA_OUTPUT makes the
        // camera write the full picture there; the result is handled under REQUEST_CODE_CAMERA.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", false);
        ContentValues values = new ContentValues();
        camera_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, camera_uri);
        startActivityForResult(takePhotoIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * Asks for a 1:1 crop scaled to 256 by 256 and written to the external cache file temp.txt.jpg
     * instead of being returned in the intent; onActivityResult reads that file under
     * REQUEST_CODE_PHOTO_DEAL.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置类型
        intent.setDataAndType(uri, "image/*");
        //设置可裁剪
        intent.putExtra("crop", "true");
        //裁剪出X
        intent.putExtra("aspectX", 1);
        //裁剪出Y
        intent.putExtra("aspectY", 1);
        //X的大小
        intent.putExtra("outputX", 256);
        //Y的大小
        intent.putExtra("outputY", 256);
        //裁剪白边
        intent.putExtra("scale", true);
        //关闭人脸识别
        intent.putExtra("noFaceDetection", true);
        //是否需要返回
        intent.putExtra("return-data", false);
        //自己设置存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "temp.txt" + ".jpg")));
        //跳转到裁剪页
        startActivityForResult(intent, REQUEST_CODE_PHOTO_DEAL);
    }


    //从相册中选取图片
    public void pickUpPhoto() {
        Intent pickPhotoIntent = new Intent();
        pickPhotoIntent.setType("image/*");
        pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickPhotoIntent, REQUEST_CODE_PHOTO);
    }

    /**
     * Sends the file as the "image" part with the member id as a form field, reusing the arrayMap
     * field. On success it posts the profile-changed event and, if a path comes back, shows it
     * with the IMAGE_URL prefix; otherwise the server message is shown.
     */
    public void upLoadImage(File file) {
        arrayMap = new ArrayMap<>();
        arrayMap.put("member_id", BaseSharedPreferences.getMId(this));
        HttpManager.getInstance().uploadFile("http://fmlapi.mall.example/member_ship/account/uploadHeadImg", arrayMap, "image", file, new HttpManager.ResponseCallback<UserHeadImagBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(UserHeadImagBean userHeadImagBean) {
                if (userHeadImagBean.successful) {
                    EventBus.getDefault().post(new EventCenter<String>(EventBusConst.UPHEADIMAGE));
                    if(!CheckUtil.isNull(userHeadImagBean.data)){
                        Picasso.with(EditMyActivity.this).load(IMAGE_URL+userHeadImagBean.data).into(ivHead);
                    }
                } else {
                    ToastUtil.getInstance().show(userHeadImagBean.message);
                }
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true opts this screen into the event delivery that onEventComing handles; the
        // unregister call is in onDestroy.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // UPDATE_USER_INFO does nothing here, MODIFY_PWD_SUCCESS closes this screen, and JUMP_ADDR
        // reloads all six region values from preferences. The label uses the same two- or
        // three-part rule as setData.
        if (eventCenter.getEventCode() == EventBusConst.UPDATE_USER_INFO) {
        }else if(eventCenter.getEventCode() == EventBusConst.MODIFY_PWD_SUCCESS){
            finish();
        }else if (eventCenter.getEventCode() == EventBusConst.JUMP_ADDR){
            PName = BaseSharedPreferences.getPName(this);
            PId = BaseSharedPreferences.getPId(this);
            CName = BaseSharedPreferences.getCName(this);
            CId = BaseSharedPreferences.getCId(this);
            RName = BaseSharedPreferences.getRName(this);
            RId = BaseSharedPreferences.getRId(this);
            if (!CheckUtil.isNull(PName)){
                if (CName.equals(RName)){
                    tvaddress.setText(PName+"  "+CName);
                }else {
                    tvaddress.setText(PName+"  "+CName+"  "+RName);
                }
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera target so it survives recreation before the camera result returns.
        outState.putParcelable("camera_uri", camera_uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends event delivery to this activity when it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
