/*
 * Runs a one-shot file download using Android's AsyncTask thread model. onPreExecute builds and
 * shows a horizontal progress dialog on the UI thread. doInBackground then streams the response
 * into update.apk inside the app's files directory in 2 KB chunks, publishing percentages as it
 * goes, and onProgressUpdate moves the bar. onPostExecute dismisses the dialog and shows a result
 * toast. The dialog field is assigned only in onPreExecute, so the later callbacks rely on the
 * framework calling it first, and context is read on both the UI and background threads.
 */
package com.dalvibex.international.sdk.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the URL given as the first execute argument into the app files directory while a
 * blocking progress dialog is shown. The result passed to onPostExecute is the saved file's path,
 * or null when the download failed.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    private ProgressDialog progressDialog;
    private Context context;
    String fileName = "update.apk";

    private DownloadAsyncTask(Context context){
        this.context=context;
    }

    /**
     * Each call builds a fresh task, which matters because an AsyncTask instance can be executed
     * only once.
     */
    public static DownloadAsyncTask getInstance(Context context){
        return new DownloadAsyncTask(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            URL url = new URL(strings[0]);
            URLConnection conn = url.openConnection();
            // Returns -1 when the server sends no length, which turns off progress reporting
            // below.
            long fileLength = conn.getContentLength();
            InputStream is = conn.getInputStream();

            String targetPath = context.getFilesDir().getAbsolutePath();
            File targetFile=new File(context.getFilesDir().getAbsolutePath());
            // mkdir creates only the final directory level; if writing still fails, the exception
            // reaches the outer catch and the task returns null.
            if(!targetFile.exists()){
                targetFile.mkdir();
            }
            targetPath+="/"+fileName;
            File file=new File(targetPath);
            if(file.exists()){
                file.delete();
            }

            int count = 0;
            byte[] buffer = new byte[2*1024];
            long total = 0;
            // Both streams close when the loop ends or throws. Any IOException then falls to the
            // outer catch, so a failed read or write makes the task return null.
            try (is; OutputStream fos = new FileOutputStream(targetPath)) {
                while ((count = is.read(buffer)) != -1){
                    fos.write(buffer,0,count);
                    total += count;
                    // Percentage of the reported content length. For example, 512000 of 2048000 bytes
                    // gives 25, which matches the dialog max of 100. Without a length, no progress.
                    if (fileLength > 0) {
                        int progress = (int) (total * 100 / fileLength);
                        publishProgress(progress);
                    }
                }
            }
            return targetPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String path){
        super.onPostExecute(path);
        progressDialog.dismiss();
        Toast.makeText(context, path != null ? "下载完成" : "下载失败", Toast.LENGTH_LONG).show();
    }



    //准备下载
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("游戏下载");
        progressDialog.setMessage("正在下载，请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    //更新下载进度
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
    }

}
