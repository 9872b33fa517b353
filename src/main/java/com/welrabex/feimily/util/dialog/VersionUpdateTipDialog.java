/*
 * Shows a prompt that offers to update the app from its installed version to a newer one. Choosing
 * update closes the prompt, checks the SD card and asks for storage permission. Only after that
 * does a background task download the package to external storage, showing progress in a progress
 * dialog. If the file arrives whole and is signed like the installed app, the system installer is
 * opened and the activity is finished. Choosing cancel stores the date two days ahead as the next
 * check date.
 */
package com.welrabex.feimily.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.DeviceUtil;
import com.welrabex.feimily.util.deviceutils.SdCardUtil;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class VersionUpdateTipDialog extends Dialog implements View.OnClickListener{

    TextView tvCurVersion;
    TextView tvNewVersion;
    TextView tvUpdate;
    TextView tvCancel;
    LinearLayout llUpVersion;
    /**
     * The url is handed to the download task when the user confirms. The type decides whether
     * llUpVersion is shown.
     */
    String curVersion,newVersion,content,url,type;
    Activity activity;
    /**
     * The type must not be null, because it is compared with "set" directly. The layout must
     * contain every id looked up below.
     */
    public VersionUpdateTipDialog(Activity activity,String newVersion,String url,String type){
        super(activity, R.style.UpDialog);
        setContentView(R.layout.dialog_version_tip);
        tvCurVersion= (TextView) findViewById(R.id.tvCurVersion);
        tvNewVersion= (TextView) findViewById(R.id.tvNewVersion);
        llUpVersion= (LinearLayout) findViewById(R.id.llUpVersion);
        tvUpdate= (TextView) findViewById(R.id.tvUpdate);
        tvCancel= (TextView) findViewById(R.id.tvCancel);
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        curVersion= DeviceUtil.getVersionName(activity);
        this.newVersion=newVersion;
        this.url=url;
        this.activity=activity;
        this.type=type;
        if (type.equals("set")){
            llUpVersion.setVisibility(View.VISIBLE);
        }
        tvCurVersion.setText("您当前的版本是"+curVersion);
        tvNewVersion.setText("是否更新到最新的"+newVersion+"?");
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvUpdate:
                //现在需要判断sd卡是否正常
                dismiss();
                if (SdCardUtil.checkSdState()){
                    // The download starts only from onGranted, so nothing is fetched without
                    // storage permission. A denial only shows a toast.
                    PermissionReq.with(activity).permissions(Permissions.STORAGE).result(new PermissionResult() {
                        @Override
                        public void onGranted() {
                            new DownloadAppTask().execute(url);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.getInstance().show("没有权限!");
                        }
                    }).request();

                }else {
                    ToastUtil.getInstance().show("SD卡挂载异常，请检查后下载!");
                }
                break;
            case R.id.tvCancel:
                dismiss();
                // Formatting and then parsing today's date drops the time of day, so the saved
                // date counts from midnight. Any time on day D gives day D plus two.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                //现在是当前时间
                String currentCheckDateStr=sdf.format(new Date(System.currentTimeMillis()));
                try {
                    //保存两天后的日期作为下次检查日期
                    Date time = addDate(sdf.parse(currentCheckDateStr),2);
                    String funTime = sdf.format(time);
                    BaseSharedPreferences.setVersionDate(activity,funTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Adds whole days as milliseconds. For example, day = 2 becomes 2*24*60*60*1000 = 172800000
     * ms. The declared ParseException is never thrown here, but callers must still catch it.
     */
    public static Date addDate(Date date,long day) throws ParseException {
        long time = date.getTime(); // 得到指定日期的毫秒数
        day = day*24*60*60*1000; // 要加上的天数转换成毫秒数
        time+=day; // 相加得到新的毫秒数
        return new Date(time); // 将毫秒数转换成日期
    }

    /**
     * Rejects the file when it can't be parsed, has no signatures, or names another package.
     * Otherwise it compares the file's signature array with the installed app's, element by
     * element and in order. It returns false if the installed package can't be found.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, while doInBackground
     * runs off it. The File from doInBackground always reaches onPostExecute, and whether that
     * file still exists tells it whether the download succeeded.
     */
    private class DownloadAppTask extends AsyncTask<String, Float, File> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {//下载前的准备
            pDialog = new ProgressDialog(activity);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度样式
            pDialog.setTitle("提示");
            pDialog.setMessage("正在下载星辰应用中......");
            pDialog.setIndeterminate(false);

            //设置progressdialog的进度条
            pDialog.setProgress(100);
            // The dialog can't be dismissed by back or an outside touch, so it stays until
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {//取消事件
                    onCancelled();
                }
            });
            pDialog.show();
        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            String destinationPath = Environment.getExternalStorageDirectory().getPath() + "/chameleon/tmp/";
            File dirFile = new File(destinationPath);
            // mkdirs also creates any missing parent folders of the temporary directory.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File downFile = new File(dirFile, "ydshop.apk");
            //判断文件是否存在
            if (downFile.exists()) {
                downFile.delete();
            }
            //现在需要创建这个文件
            HttpURLConnection conn = null;
            try {
                Log.e("url",url+"");
                URL realUrl = new URL(url);
                conn = (HttpURLConnection) realUrl.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(15 * 1000);
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    InputStream input = null;
                    FileOutputStream out = null;
                    int len;
                    long reallen = 0;
                    // getContentLength returns -1 when the server sends no length. In that case
                    // the size check below fails and the file is deleted.
                    long totallen = conn.getContentLength();
                    byte[] buffer = new byte[1024*8];
                    try {
                        // 获取下载对象的输入流
                        input = conn.getInputStream();
                        out = new FileOutputStream(downFile);
                        // Reads chunks of up to 8 KB until the stream ends or the task is
                        // cancelled. A cancel takes effect between chunks.
                        while (((len = input.read(buffer)) != -1)&&!isCancelled()) {
                            out.write(buffer, 0, len);
                            reallen += len;
                            // The fraction done is 0.0 to 1.0; for example, 4 MB read of 8 MB
                            // total publishes 0.5.
                            publishProgress((float) reallen / (float) totallen); // 通知目前已经完成的比例
                        }
                        out.flush();
                    } catch (Exception e) {
                        Log.e("AAA","doInBackground: "+e.getMessage());
                    } finally {
                        // 关闭流，关闭之前要先判断流是否可用
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                Log.e("AAA", "doInBackground: "+e.getMessage());
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                Log.e("AAA", "doInBackground: "+e.getMessage());
                            }
                        }
                    }
                    // A cancelled download or a size that doesn't match the declared length
                    // deletes the file, so onPostExecute finds nothing to install.
                    if (isCancelled()) {//删除不做
                        downFile.delete();
                    } else {
                        if (downFile.length() == totallen) {//文件大小相等
                            downFile.renameTo(downFile);
                        } else {
                            Log.e("AAA",  "下载发生异常，请重试1");
                            downFile.delete();
                        }
                    }
                } else {
                    Log.e("AAA",  "下载发生异常，请重试2");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AAA",  "下载发生异常，请重试3");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The same File object is returned on success, failure and exception alike. Only its
            // existence tells onPostExecute the outcome.
            return downFile;
        }

        @Override
        protected void onProgressUpdate(Float... values) {//更新progressdialog的进度
            // Converts the fraction to a percentage, so 0.5 becomes 50 on the bar, whose default
            // maximum is 100.
            pDialog.setProgress(Math.round(values[0] * 100));
        }

        @Override
        protected void onPostExecute(File result) {//执行安装操作
            pDialog.dismiss();
            // A file that fails the signature check is deleted here, so the install block below is
            // skipped.
            if (result.exists() && !isSignedLikeInstalledApp(result)) {
                Log.e("AAA", "下载发生异常，请重试4");
                result.delete();
            }
            if (result.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 24) {  //判读版本是否在7.0以上
                    //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                    Uri apkUri = FileProvider.getUriForFile(activity, "com.welrabex.feimily.fileprovider", result);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                }
                activity.startActivity(intent);
                // The activity is closed once the installer has been launched.
                activity.finish();
            }
        }
    }
}
