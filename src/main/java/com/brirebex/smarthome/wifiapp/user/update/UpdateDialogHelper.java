/*
 * Turns a version-check response into a chain of update dialogs. checkUpdate compares the server
 * version code with the installed one and drops beta builds in release mode. It then offers to
 * install an APK already on disk or to download a new one. A download first checks for a mobile
 * data connection and asks again if one is connected. The necessary field set by checkUpdate is
 * read later by every dialog, so a mandatory update can't be dismissed and pressing cancel exits
 * the app.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.update.UpdateUtils;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;

import java.io.File;

public final class UpdateDialogHelper {

	private Context context;
	/**
	 * Controls only whether the "no update" and "bad version code" toasts are shown; the
	 * null-response toast appears either way.
	 */
	private boolean verbose = false; //是否显示详细提示
	/**
	 * Shared state: checkUpdate overwrites it on each call, and cancelListener and
	 * confirmMobileDownload read it when their dialogs are used.
	 */
	private boolean necessary = false;
	
	public UpdateDialogHelper(Context context) {
		this.context = context;
		this.verbose = false;
	}

	public UpdateDialogHelper(Context context, boolean verbose) {
		this.context = context;
		this.verbose = verbose; //是否显示详细提示
	}

	public void checkUpdate(Context context, CheckAppVersionResponse updateResult, boolean release) {
		if (updateResult == null) {
			Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT).show();
			return;
		}

		// A code that does not parse stays 0. The comparison below then returns early whenever the
		// installed code is at least 0. For example, server "12" against installed 11 goes on to a
		// dialog, and server "11" or "abc" returns.
		Integer versionCode = 0;
		try {
			versionCode = Integer.parseInt(updateResult.getVersioncode());
		} catch (NumberFormatException e) {
			if (verbose) {
				Toast.makeText(context, "检查服务器version Code 格式", Toast.LENGTH_SHORT).show();
			}
		}
		if (versionCode <= AppInfoUtils.getVersionCode(context)) {
			if (verbose) {
				Toast.makeText(context, "暂无更新！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		//正式版跳过beta版本
		if (release) {
			String originalname = updateResult.getOriginalname();
			if (originalname != null && originalname.contains("beta")) {
				return;
			}
		}
		necessary = updateResult.getNecessary() == 1;
		// The file path is keyed by the server version code. If a file already exists, the user is
		// offered an install instead of a second download.
		File apkFile = UpdateUtils.getApkFile(context, updateResult.versioncode);
		if (apkFile.exists()) {
			//显示提示对话框允许用户安装已下载的apk
			String message = "更新版本：" + updateResult.getVersionname() + "\n"
					+ "已在不消耗手机流量情况下下载更新包。\n"
					+ "更新内容：" + updateResult.getRemark() + "\n"
					+ "程序大小：" + updateResult.getAppsize() + "\n"
					+ "发布日期：" + updateResult.getCreateDate() + (necessary ? "\n此版本包含关键更新，不可跳过，请更新，带来不便请谅解" : "");

			android.content.DialogInterface.OnClickListener yesListener = (dialog, which) -> installDownloadedApk(context, apkFile, dialog, which);
			android.content.DialogInterface.OnClickListener noListener = cancelListener;
			// The context must be an Activity, or this cast throws ClassCastException.
			AlertDialog.Builder builder = new AlertDialog.Builder((Activity)context);
			builder.setMessage(message);
			builder.setTitle("程序有更新");
			builder.setNegativeButton("取消", noListener);
			builder.setPositiveButton("立即安装", yesListener);
			AlertDialog alertDialog = builder.create();
			// For a mandatory update, the back key and outside touches can't close the dialog, so
			// only the two buttons can.
			if (necessary) {
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
			}
			alertDialog.show();
		} else {
			String message = "更新版本：" + updateResult.getVersionname() + "\n"
					+ "更新内容：" + updateResult.getRemark() + "\n"
					+ "程序大小：" + updateResult.getAppsize() + "\n"
					+ "发布日期：" + updateResult.getCreateDate() + (necessary ? "\n此版本包含关键更新，不可跳过，请更新，带来不便请谅解" : "");

			android.content.DialogInterface.OnClickListener yesListener = (dialog, which) -> confirmMobileDownload(context, updateResult, dialog, which);
			android.content.DialogInterface.OnClickListener noListener = cancelListener;
			AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
			builder.setMessage(message);
			builder.setTitle("程序有更新");
			builder.setNegativeButton("取消", noListener);
			builder.setPositiveButton("立即下载", yesListener);
			AlertDialog alertDialog = builder.create();
			if (necessary) {
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
			}
			alertDialog.show();
		}
	}

	/**
	 * Used as the negative button of every dialog here. When the update is mandatory, it exits the
	 * application and the process, so dismiss is reached only for optional updates.
	 */
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (necessary) {
				//系统退出
				AppApplication.getInstance().exitApp();
				System.exit(0);
			}
			dialog.dismiss();
		}
	};

	/**
	 * The dialog and which arguments exist only to fit the OnClickListener shape and are ignored.
	 */
	private static void installDownloadedApk(Context context, File apkFile, DialogInterface dialog, int which) {
		UpdateUtils.installApk(context, apkFile);
	}

	/**
	 * The network service is read through the helper's own context, while the dialog and download
	 * use the context passed in. If no mobile network info is returned, or it is not connected,
	 * the download starts at once with no prompt.
	 */
	private void confirmMobileDownload(Context context, CheckAppVersionResponse updateResult,
									   DialogInterface dialog, int which) {
		//显示网络警告对话框；继续；取消
		// 声明ConnectivityManager引用
		ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取代表手机网络状态的NetworkInfo对象
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean ismobile = info != null && info.isConnected();
		if (ismobile) {
			String message = "使用无线网络下载将会消耗你的数据流量";
			android.content.DialogInterface.OnClickListener yesListener = (dialog1, which1) -> downloadApk(context, updateResult, dialog1, which1);
			android.content.DialogInterface.OnClickListener noListener = cancelListener;
			AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
			builder.setMessage(message);
			builder.setTitle("正在使用数据流量");
			builder.setNegativeButton("取消", noListener);
			builder.setPositiveButton("仍然下载", yesListener);
			AlertDialog alertDialog = builder.create();
			if (necessary) {
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
			}
			alertDialog.show();
		} else {
			UpdateUtils.startDownload(context, updateResult);
		}
	}

	/**
	 * Same as installDownloadedApk: a listener adapter that ignores dialog and which.
	 */
	private static void downloadApk(Context context, CheckAppVersionResponse updateResult,
                                    DialogInterface dialog, int which) {
		UpdateUtils.startDownload(context, updateResult);
	}

}
