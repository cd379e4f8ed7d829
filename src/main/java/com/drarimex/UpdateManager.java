/*
 * Offers an app update through a notice dialog, downloads the package on a background thread into
 * the app's cache directory while a progress dialog shows the percentage, then starts the system
 * installer. Control runs from checkUpdate to showNoticeDialog, showDownloadDialog, downloadApk,
 * then through mHandler to installApk. The download thread and the UI thread share mProgress and
 * the volatile mCancelUpdate. Every exit path reports to the caller's Handler with 2, 3 or 4, and
 * mMode chooses between them.
 */
package com.drarimex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新: 提示对话框, 下载安装包(显示进度), 然后打开安装界面.
 * 发给调用者 Handler 的消息: 2 继续进入程序, 3 退出(或已打开安装界面), 4 强制更新下载取消或失败后退出.
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;			// 下载中
	private static final int DOWNLOAD_FINISH = 2;	// 下载结束
	private static final int DOWNLOAD_FAIL = 3;		// 下载失败

	private Context mContext;
	private String mApkUrl;
	private Handler mCallHandler;
	private int mMode;								// 1 可以以后再更新, 2 强制更新
	private File mApkFile;
	private int mProgress;
	/**
	 * Volatile because the cancel button sets it on the UI thread and the download loop reads it
	 * on its own thread, once per chunk.
	 */
	private volatile boolean mCancelUpdate = false;
	private ProgressBar mProgressBar;
	private Dialog mDownloadDialog;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so
	 * UpdateManager must be constructed on the main thread for the dialog and progress bar calls
	 * below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After a cancel, queued progress, finish or fail messages are dropped, so the
			// installer never opens and the caller is not told a second time.
			if (mCancelUpdate) {
				return;
			}
			if (msg.what == DOWNLOAD) {
				mProgressBar.setProgress(mProgress);
			} else if (msg.what == DOWNLOAD_FINISH) {
				mDownloadDialog.dismiss();
				installApk();
			} else if (msg.what == DOWNLOAD_FAIL) {
				mDownloadDialog.dismiss();
				// In forced mode (2) a failed download sends 4 (exit); otherwise it sends 2 and
				// the app carries on.
				mCallHandler.sendEmptyMessage(mMode == 2 ? 4 : 2);
			}
		}
	};

	public UpdateManager(Context context, String url, Handler handler, int mode) {
		mContext = context;
		mApkUrl = url;
		mCallHandler = handler;
		mMode = mode;
	}

	// isUpdate 为 true 时弹出更新对话框, 否则提示已经是最新版本
	public void checkUpdate(boolean isUpdate) {
		if (isUpdate) {
			showNoticeDialog();
		} else {
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(mMode == 2 ? R.string.soft_update_out : R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The negative button reads "exit" in forced mode and sends 3; otherwise it reads
				// "later" and sends 2.
				mCallHandler.sendEmptyMessage(mMode == 2 ? 3 : 2);
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mCancelUpdate = true;
				// The caller is told at once; the thread stops only when it next checks the flag,
				// and any partial file stays in the cache.
				mCallHandler.sendEmptyMessage(mMode == 2 ? 4 : 2);
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The download starts only after mProgressBar and mDownloadDialog are set, because the
		// handler uses both when the first message arrives.
		downloadApk();
	}

	// 在线程中下载到缓存目录
	private void downloadApk() {
		mApkFile = new File(mContext.getCacheDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
					// This is -1 when the server sends no length, and then no progress messages
					// are sent at all.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(mApkFile);
					int count = 0;
					byte buf[] = new byte[4096];
					while (!mCancelUpdate) {
						int numread = is.read(buf);
						if (numread <= 0) {
							break;
						}
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// The 100L makes the product a long, so large files don't overflow an
							// int. For example, count 30,000,000 and length 60,000,000 give 50.
							mProgress = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWNLOAD);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// A cancelled download ends without a finish message, even though the loop
					// left normally.
					if (!mCancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (IOException e) {
					if (!mCancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
				}
			}
		}.start();
	}

	// 打开安装界面
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mApkFile);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(mApkFile);
		}
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(i);
		// Sent right after the installer starts, so the caller can close while the install runs.
		mCallHandler.sendEmptyMessage(3);
	}
}
