/*
 * Lets the user evaluate the items of one order and attach photos to them. init reads order_id
 * from the intent, builds the list and its adapter, and initData then fetches the items to
 * evaluate. The adapter drives the rest through its EventListener. onAdd asks for camera
 * permission and offers camera or album; the photo path comes back through onActivityResult to the
 * row at mItemPosition. onUpLoad sends files on a background thread and stores the returned URL in
 * synchronizedMap, and onSubmit posts the final evaluation. MyObservable pushes the whole
 * position-to-URL map to the adapter on every change.
 */
package com.welrabex.feimily.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.OrderEvaluationAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.mine.OrderEvaluationBean;
import com.welrabex.feimily.bean.mine.OrderEvaluationUploadImageBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.Luban;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.Uri2Patch;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.deviceutils.SdCardUtil;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

public class OrderEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 4007;
    ImageView ivBaseBack;
    TextView tvTitle;
    TextView tvRight;
    RecyclerView recyclerView;
    OrderEvaluationAdapter adapter;
    /**
     * File Uri the camera writes into. It is saved in onSaveInstanceState so it survives the
     * activity being recreated while the camera is open, because onActivityResult reads its path.
     */
    Uri uri;

    /**
     * Maps an item position to its uploaded image URL, or to "" after onEmpty; upload callbacks
     * write it and the adapter receives it through the observable.
     */
    private Map<Integer, String> synchronizedMap = Collections.synchronizedMap(new HashMap<Integer, String>());

    /**
     * Row whose add-photo action was used last; onActivityResult routes the returned path to this
     * row, and it is saved across recreation.
     */
    private int mItemPosition;
    private String order_id;
    DialogLoading loading;
    private int positions;
    /**
     * Created in getLinearLayoutManager with the adapter as its observer; each onChange passes the
     * map to it.
     */
    private MyObservable observable;

    @Override
    protected int getLayout() {
        return R.layout.order_evaluation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        ivBaseBack = $(R.id.ivBaseBack);
        ivBaseBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        recyclerView = $(R.id.order_evaluation_recyclerView);

        loading = new DialogLoading(this);

        // Restores the pending camera Uri and row position under the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
            mItemPosition = savedInstanceState.getInt("itemPosition");
        }

        tvTitle.setText("评价");
        tvRight.setText("提交");
        tvRight.setTextColor(getResources().getColor(R.color.red));

        //取出Intent里的值
        order_id = getIntent().getStringExtra("order_id");

        //将动态加载的recyclerView线性排列
        getLinearLayoutManager();

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tvRight:
                adapter.upLoadImage();
                break;
        }

    }

    private void getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is created here, before it is registered as an observer and given the
        // listener; init calls this before initData so setData has a target.
        adapter = new OrderEvaluationAdapter(this);

        observable = new MyObservable();
        observable.addObserver(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setEventListener(new OrderEvaluationAdapter.EventListener() {
            @Override
            public void onAdd(final int itemPosition) {
                mItemPosition = itemPosition;
                // Camera permission is required before the source sheet appears, even when the
                // album is chosen.
                PermissionReq.with(OrderEvaluationActivity.this).permissions(Permissions.CAMERA).result(new PermissionResult() {
                    @Override
                    public void onGranted() {
                        new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择"}, OrderEvaluationActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Creates the project folder if it is missing, before either
                                // intent runs.
                                if (!new File(SdCardUtil.PROJECT_FILE_PATH).exists())
                                    new File(SdCardUtil.PROJECT_FILE_PATH).mkdir();

                                // Index 0 is "拍照" and index 1 is "从相册中选择", in the order of the
                                // array above.
                                if (0 == position)
                                    openCamera();
                                if (1 == position)
                                    pickUpPhoto();
                            }
                        }).show();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.getInstance().show("没有权限，无法打开摄像头！");
                    }
                }).request();
            }

            @Override
            public void onUpLoad(List<String> list, final int position) {
                upLoadImage(list, position);
            }

            @Override
            public void onEmpty(int position) {
                // Clearing an image stores "" at that position and republishes the whole map so
                // the adapter sees the removal.
                synchronizedMap.put(position, "");
                observable.onChange(synchronizedMap);
            }

            @Override
            public void onSubmit(String data) {
                submitComment(data);
            }
        });
    }

    //请求网络数据，完成渲染
    private void initData() {
        // For example, order_id "123" gives .../order_api/order/evaluate/123.
        String url = String.format("%s/%s", "https://api.shop.example" + "/order_api/order/evaluate", order_id);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<OrderEvaluationBean>() {
            @Override
            public void onFail() {
                ToastUtil.getInstance().show("网络连接出现故障，请重试！");
            }

            @Override
            public void onSuccess(OrderEvaluationBean data) {
                // A null response or null data leaves the list unchanged and shows no message.
                if (CheckUtil.isNull(data))
                    return;

                if (!CheckUtil.isNull(data.getData()))
                    adapter.setData(data.getData());
            }
        });
    }

    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA
            }, MY_PERMISSIONS_REQUEST_CODE);
        } else {        // 如果版本号不支持动态权限处理直接调用

            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Responds only to the request made with MY_PERMISSIONS_REQUEST_CODE; a granted CAMERA
        // entry opens the camera, and any other result shows a toast.
        if (MY_PERMISSIONS_REQUEST_CODE == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.CAMERA:    // 相机权限
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                            Toast.makeText(this, "应用没有拍照权限，请授权！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "应用没有拍照权限，请授权", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1001 comes from openCamera; the camera wrote to uri, so the path goes to the
                // adapter as the notifyItemChanged payload for mItemPosition only if that file
                // exists.
                case 1001:  // 调用系统拍照
                    String path = uri.getPath();
                    if (new File(path).exists()) {
                        adapter.notifyItemChanged(mItemPosition, path);
                    }
                    break;
                case 2001:  // 调用系统相册
                    Uri selectedImage = data.getData();
                    // The picked content Uri is converted by Uri2Patch, wrapped with a file
                    // scheme, and reduced to a path again by Uri.parse(...).getPath(); a null path
                    // stops here.
                    String imgPath = "file:///" + Uri2Patch.getPath(this, selectedImage);

                    String path2 = Uri.parse(imgPath).getPath();
                    if (CheckUtil.isNull(path2))
                        return;

                    adapter.notifyItemChanged(mItemPosition, path2);
                    break;
            }
        }
    }

    private void upLoadImage(final List<String> list, final int position) {
        // File handling and the upload run off the main thread; each listed path is replaced by
        // the file that Luban's thirdCompress returns before it is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> files = new ArrayList<File>();
                Iterator<String> iterator = list.iterator();
                while (iterator.hasNext()) {
                    File file = new File(iterator.next());
                    File temp = Luban.get(OrderEvaluationActivity.this)
                            .setFilename(file.getName())
                            .thirdCompress(file);
                    files.add(temp);
                }
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                // All files go in one multipart request under the field "file", together with the
                // order id.
                params.put("orderId", order_id);

                HttpManager.getInstance().uploadFiles("https://api.shop.example" + "/order_api/order/evaluate/upload", params, "file", files, new HttpManager.ResponseCallback<OrderEvaluationUploadImageBean>() {

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().show("网络连接出现故障，请重试！");
                    }

                    @Override
                    public void onSuccess(OrderEvaluationUploadImageBean data) {
                        // On "200" the returned imageUrl is stored under the row's position and
                        // the whole map is republished; any other code shows the server message.
                        if ("200".equals(data.code)) {
                            //更新view
                            synchronizedMap.put(position, data.data.imageUrl);
                            observable.onChange(synchronizedMap);
                        } else {
                            ToastUtil.getInstance().show(data.message);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * prestr is the evaluation text supplied by the adapter, sent as evaluateParam together with
     * the order id.
     */
    private void submitComment(final String prestr) {
        loading.show();
        ArrayMap<String, String> bundle = new ArrayMap<>();
        bundle.put("orderId", order_id);
        bundle.put("evaluateParam", prestr);

        HttpManager.getInstance().post("https://api.shop.example" + "/order_api/order/evaluate", bundle, new HttpManager.ResponseCallback<BaseResult>() {

            @Override
            public void onFail() {
                loading.dismiss();
                ToastUtil.getInstance().show("网络连接出现故障，请重试！");
            }

            @Override
            public void onSuccess(BaseResult data) {
                loading.dismiss();
                // On "200" the image map is cleared, the evaluation list is opened,
                // COMMENT_PRODUCT_SUCCESS is posted on EventBus, and this screen finishes.
                if ("200".equals(data.code)) {
                    //清空图片map
                    synchronizedMap.clear();
                    //跳转评价列表
                    startActivity(new Intent(OrderEvaluationActivity.this, MyEvaluateActivity.class));
                    EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.COMMENT_PRODUCT_SUCCESS));
                    finish();
                } else {
                    ToastUtil.getInstance().show(data.message + "");
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
        outState.putInt("itemPosition", mItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the adapter as an observer, so later onChange calls reach no one once the
        // activity is destroyed.
        observable.deleteObservers();
    }

    public void openCamera() {
        // A timestamped name in the external cache directory gives each shot a new file; the Uri
        // is kept in the field for onActivityResult.
        uri = Uri.fromFile(new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent_photo.putExtra("return-data", false);
        // EXTRA_OUTPUT makes the camera write the image to uri, which is why onActivityResult
        // reads the field instead of the returned intent.
        intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent_photo, 1001);
    }

    public void pickUpPhoto() {
        Intent intent_album = new Intent();
        intent_album.setType("image/*");
        intent_album.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent_album, 2001);
    }

    /**
     * setChanged must come before notifyObservers, because java.util.Observable sends nothing
     * unless the changed flag is set.
     */
    private static class MyObservable extends Observable {
        public void onChange(Object data) {
            setChanged();
            notifyObservers(data);
        }
    }
}
