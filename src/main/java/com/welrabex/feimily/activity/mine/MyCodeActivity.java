/*
 * Shows the member's registration code as text and as a QR image, and lets the user copy the code
 * or enlarge the image. init binds the views and calls initData, which posts the stored member id.
 * A successful response fills the text view and starts createEnglishQRCode, whose background task
 * stores the bitmap in bp and shows it. The enlarge path shares bp and mInfo: tapping the small
 * image records its on-screen geometry in mInfo and animates the PhotoView out from it, and back
 * press animates back to that geometry. The other encode and decode helpers run the QR library on
 * AsyncTask threads and report through toasts.
 */
package com.welrabex.feimily.activity.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.MyCodeBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

public class MyCodeActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    PhotoView photoView;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    TextView tv_codeone;
    TextView tv_copy;
    ImageView iv_code;
    /**
     * Set from the server response only after the invite code is non-null; until then it stays
     * null.
     */
    public String invideCode;
    String hostWithInvedeCode;
    /**
     * Geometry of iv_code captured when it is tapped; onBackPressed animates the PhotoView back to
     * this rectangle.
     */
    Info mInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_team_manager;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = $(R.id.tvTitle);
        tvNoData = $(R.id.tvNoData);
        photoView = $(R.id.my_team_photoView);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        tv_codeone = $(R.id.tv_codeone);
        tv_copy = $(R.id.tv_copy);
        iv_code = $(R.id.iv_code);

        $(R.id.ivBaseBack).setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        photoView.setOnClickListener(this);
        tvTitle.setText("我的注册码");
        // Turns on PhotoView's gesture handling so the enlarged code can be zoomed and panned.
        photoView.enable();
        // Runs last so every view the response callback writes to is already bound.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tv_copy:
                // Copies whatever tv_codeone currently shows, which is the layout's own text until
                // the invite code has loaded.
                ClipboardManager cm = (ClipboardManager) AppApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
//                    将文本内容放到系统剪贴板里。
                cm.setText(tv_codeone.getText());
                Toast.makeText(AppApplication.context, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_code:
                // Records where the small image sits before it is cleared, so the PhotoView can
                // grow from that spot.
                mInfo = PhotoView.getImageViewInfo(iv_code);
                photoView.setImageBitmap(bp);
                // Emptying the small view makes the code look as if it moved into the viewer
                // rather than being shown twice.
                iv_code.setImageDrawable(null);
                photoView.setVisibility(View.VISIBLE);
                photoView.animaFrom(mInfo);
                break;

            case R.id.my_team_photoView:
                // A tap closes the viewer at once with no reverse animation, unlike the back key.
                photoView.setVisibility(View.GONE);
                iv_code.setImageBitmap(bp);
                iv_code.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initData() {
        ArrayMap<String, String> para = new ArrayMap<>();
        para.put("memberId", BaseSharedPreferences.getMId(this));
        HttpManager.getInstance().post("http://api.shop.example/member_ship/account/getRegistrationCode", para,
                new HttpManager.ResponseCallback<MyCodeBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(MyCodeBean codeBena) {
                        // Only a true successful flag gets past here; otherwise the server's
                        // message is shown as a toast.
                        if (codeBena.successful == true) {
                            // A null data object takes the else branch and shows the no-data text.
                            if (!CheckUtil.isNull(codeBena.data)) {
                                if (!CheckUtil.isNull(codeBena.data.inviteCode)) {
                                    tv_codeone.setText(codeBena.data.inviteCode);
                                    invideCode = codeBena.data.inviteCode;
                                    hostWithInvedeCode = invideCode;
                                    // The QR content is the bare invite code; hostWithInvedeCode
                                    // holds the same string.
                                    createEnglishQRCode(hostWithInvedeCode, iv_code);

                                }
                                // Hidden even when inviteCode is null, in which case the text view
                                // and image keep their layout defaults.
                                viewNoDataLayout.setVisibility(View.GONE);
                            } else {
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有注册码哦！");
                            }
                        } else {
                            ToastUtil.getInstance().show(codeBena.message);
                        }
                    }
                });
    }

    /**
     * Set only in createEnglishQRCode's onPostExecute; until then it is null, so the viewer and
     * the small image both receive a null bitmap.
     */
    Bitmap bp;

    @Override
    public void onBackPressed() {
        // While the viewer is open, back shrinks it to mInfo and restores bp to the small view
        // when the animation ends; otherwise the activity closes normally.
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoView.setVisibility(View.GONE);
                    iv_code.setImageBitmap(bp);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 生成英文二维码（不带logo）
     */
    private void createEnglishQRCode(final String invideCode, final ImageView ivCode) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The side is two thirds of the screen width in pixels, e.g. 1080 * 2 / 3 = 720;
                // integer division drops any remainder. Encoding runs off the main thread.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(invideCode, getWidth(AppApplication.context) * 2 / 3, Color.parseColor("#333333"));
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the main thread, so bp and the ImageView are written
                // there; a null bitmap means encoding failed and only a toast is shown.
                if (bitmap != null) {
                    bp = bitmap;
                    ivCode.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(AppApplication.context, "生成英文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    public static int getWidth(Context context) {
        // Static and context-based, so the application context works here. It returns the default
        // display's width in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * Target views for the fixed-content encoders below; the decode methods read their rendered
     * pixels back.
     */
    private ImageView mChineseIv;
    private ImageView mChineseLogoIv;
    private ImageView mEnglishLogoIv;

    /**
     * 利用QRCodeEncoder.syncEncodeQRCode(content, size)方法，传入二维码要包含的内容和二维码的尺寸，生成中文二维码（不带logo）
     */
    private void createChineseQRCode() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The 150 dp side is converted to pixels for the current screen density.
                return QRCodeEncoder.syncEncodeQRCode("张三", BGAQRCodeUtil.dp2px(AppApplication.context, 150));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mChineseIv.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(AppApplication.context, "生成中文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 利用QRCodeEncoder.syncEncodeQRCode(content, size, foregroundColor, logoBitmap)方法，传入二维码的内容、二维码的尺寸、前景色和logo图片，生成中文二维码（带logo）
     */
    private void createChineseQRCodeWithLogo() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap mBitmap = BitmapFactory.decodeResource(AppApplication.context.getResources(), R.mipmap.ic_launcher);
                return QRCodeEncoder.syncEncodeQRCode("张三", BGAQRCodeUtil.dp2px(AppApplication.context, 150),
                        Color.parseColor("#ff0000"), mBitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mChineseLogoIv.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(AppApplication.context, "生成带logo的中文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 利用QRCodeEncoder.syncEncodeQRCode(content, size, foregroundColor, backgroundColor, logoBitmap)方法，传入二维码要包含的内容、二维码的尺寸、
     * 二维码的前景色、背景色和logo图片，生成英文二维码（带logo）
     */
    private void createEnglishQRCodeWithLogo() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap mBitmap = BitmapFactory.decodeResource(AppApplication.context.getResources(), R.mipmap.ic_launcher);
                return QRCodeEncoder.syncEncodeQRCode("bingoogolapple", BGAQRCodeUtil.dp2px(AppApplication.context, 150), Color.BLACK, Color.WHITE, mBitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mEnglishLogoIv.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(AppApplication.context, "生成带logo的英文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

    /**
     * 利用QRCodeDecoder.syncDecodeQRCode(bitmap)方法，传入二维码图片或者条形码图片解析二维码的内容
     * 解析中文二维码（不带logo）上的内容
     *
     * @param view
     */
    public void decodeChinese(View view) {
        // Turning on the drawing cache lets getDrawingCache return a bitmap of what the view
        // currently renders.
        mChineseIv.setDrawingCacheEnabled(true);
        Bitmap bitmap = mChineseIv.getDrawingCache();
        decode(bitmap, "解析中文二维码失败");
    }

    /**
     * 利用QRCodeDecoder.syncDecodeQRCode(bitmap)方法，传入二维码图片或者条形码图片解析二维码的内容
     * 解析中文二维码（带logo）上的内容
     *
     * @param view
     */
    public void decodeChineseWithLogo(View view) {
        mChineseLogoIv.setDrawingCacheEnabled(true);
        Bitmap bitmap = mChineseLogoIv.getDrawingCache();
        decode(bitmap, "解析带logo的中文二维码失败");
    }

    /**
     * 利用QRCodeDecoder.syncDecodeQRCode(bitmap)方法，传入二维码图片或者条形码图片解析二维码的内容
     * 解析英文二维码（带logo）上的内容
     */
    public void decodeEnglishWithLogo(View view) {
        mEnglishLogoIv.setDrawingCacheEnabled(true);
        Bitmap bitmap = mEnglishLogoIv.getDrawingCache();
        decode(bitmap, "解析带logo的英文二维码失败");
    }

    /**
     * Both callers pass a snapshot bitmap and a message to show if decoding fails.
     */
    private void decode(final Bitmap bitmap, final String errorTip) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return QRCodeDecoder.syncDecodeQRCode(bitmap);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty result counts as failure and shows errorTip; any decoded text is
                // shown in a toast.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(AppApplication.context, errorTip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppApplication.context, result, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


}
