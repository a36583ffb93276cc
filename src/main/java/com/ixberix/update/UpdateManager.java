/*
 * Fetches an XML description of the latest app version from a server, prompts the user with
 * dialogs, downloads the APK to external storage on a background thread and hands it to the
 * package installer. checkUpdateVersion runs checkUpdate on a new thread, which compares the
 * server version code with the installed one and posts dialogs through uiHandler. Choosing
 * download opens a progress dialog and starts downApkRunnable on its own thread. That thread
 * reports through handler, and message 0 at end of stream triggers installApk. The UI and download
 * threads share info, progress, progressBar, mDownloadDialog and isInterceptDownload, and
 * isRecommend chooses which XML parser reads the response.
 */
package com.ixberix.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixberix.tiku.library.GdwxQuestionApplication;
import com.ixberix.tiku.library.R;
import com.ixberix.tiku.library.activity.SettingActivity;
import com.ixberix.tiku.library.url.URLSet;
import com.ixberix.tiku.library.view.ToastManager;
import com.ixberix.utils.DataCleanManager;
import com.ixberix.utils.SdCard;
import com.ixberix.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	private Context mContext;
	/** 最新版本更新信息*/
	private VersionInfo info = null;
	private ToastManager mTost;
	private boolean isInterceptDownload = false;
	private ProgressBar progressBar;
	/** 记录进度条数量*/
	private int progress = 0;
	private Dialog mDownloadDialog;
	/** 下载应用为推荐下载*/
	public boolean isRecommend = false;
	/** 是否是最新版本*/
	public static  boolean isNewVersion = false;
	public UpdateManager(Context context) {
        this.mContext = context;
        mTost = new ToastManager(mContext);
    }

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * Runnables posted from worker threads run there.
	 */
	private Handler uiHandler = new  Handler() ;
	/**开启线程获取升级信息*/
 	public void checkUpdateVersion() {
 		// Resetting this makes getVersionInfoFromServer parse the response with the update parser
 		// rather than the download parser.
 		isRecommend = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUpdate();
			}
		}).start();
	}
 	
 	/**
 	 * Any URL other than URLSet.DOWN_APK counts as a recommended download and selects the download
 	 * parser. The server fetch runs on whichever thread calls this method, and a null result shows
 	 * the network error toast.
 	 */
 	public void DownloadApkDialog(String dUrl){
 	    if(dUrl.equals(URLSet.DOWN_APK)){
 	        isRecommend = false;
 	    }else{
 	        isRecommend = true;
 	    }
 	    info = getVersionInfoFromServer(dUrl);
 	    if(info != null){
            showUpdateDialog("手机暂无该客户端，建议下载应用！");
        }else{
            mTost.show(R.string.no_net_exception);
        }
 	}
 	
	/**开始检查升级*/
	public void checkUpdate() {
		info = getVersionInfoFromServer(URLSet.UPDATE_APK);
		if(info != null){
			// 获取当前应用的版本号
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 16384);
				int versionCode = pi.versionCode;
				// For example, installed 12 and server 13 shows the update prompt, while installed
				// 13 and server 13 falls to the else branch.
				if (versionCode < info.getVersionCode()) {
					if (mContext.getClass().getName().equals("com.ixberix.tiku.library.activity.ChooseQuestionTypeActivity")) {
						isNewVersion = true;
					}
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog("版本更新");
						}
					});
				}else{
				    isNewVersion = false;
					// The "already the latest version" dialog appears only when the check was
					// started from SettingActivity.
					if (mContext.getClass().getName().equals("com.ixberix.tiku.library.activity.SettingActivity")) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								updateBtn();
							}
						});
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	
	private void updateBtn() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("检查更新");
		builder.setMessage("您使用的已经是最新版本");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			    // Also closes the settings screen's shared progress dialog, if one is open.
			    if(SettingActivity.mMyDialog != null){
			        SystemUtils.dismissProgressDialog(SettingActivity.mMyDialog);
			    }
			}
		});
		builder.create().show();
	}

	/**
	 * 下载应用并更新进度条
	 */
	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			// This runs on the download thread, so the no-storage dialog has to be posted to
			// uiHandler.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("当前设备无SD卡，数据无法下载");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
					}
				});
			} else {
			    String apkname = null;
			    URL url = null;
			    HttpURLConnection conn = null;
			    InputStream is = null;
			    FileOutputStream fos = null;
				try {
				    // With an empty APK name, the file name comes from the application's name plus
				    // ".apk" and is appended to the download URL. Otherwise the URL is used
				    // unchanged and the given name is used for the file. installApk repeats this
				    // rule, so the two must stay in step.
				    if(info.getApkName().equals("")){
				        apkname = GdwxQuestionApplication.getInstance().getApkName()+".apk";
				        url = new URL(info.getDownloadURL() + apkname);// 获取下载地址
				    }else{
				        if(info != null){
				            apkname = info.getApkName();
				            url = new URL(info.getDownloadURL());
				        }
				        
				    }
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					
					// mkdir creates only the last path level, so this relies on the parent
					// directories already existing.
					File file = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + SdCard.FILE_URL);//获取sd卡路径
					if (!file.exists()) {// 判断文件目录是否存在
						file.mkdir();
					}
					String apkFile = Environment.getExternalStorageDirectory().getAbsolutePath() + SdCard.FILE_URL + apkname;
					File ApkFile = new File(apkFile);
					fos = new FileOutputStream(ApkFile);
					
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						// A progress message is sent on every pass before the end check. For
						// example, 51200 of 102400 bytes gives 50. Cancelling sets
						// isInterceptDownload, which ends the loop after the current chunk without
						// sending message 0, so nothing is installed.
						int numRead = is.read(buf);
						count += numRead;
						progress = (int) (((float) count/ length) * 100);
						handler.sendEmptyMessage(1);// 更新进度条
						// read returns -1 at end of stream. Message 0 then tells the UI thread to
						// close the dialog and install.
						if (numRead <= 0) {
							handler.sendEmptyMessage(0);
							break;
						}
						fos.write(buf, 0, numRead);
					} while (!isInterceptDownload);//点击取消 跳出下载
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The output file, the input stream and the connection are released whether
					// the download finished, was cancelled or failed.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}
	};

	/**
	 * 通信handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.INVISIBLE);
				mDownloadDialog.dismiss();
				// 安装应用
				installApk();
				break;
			case 1:
				progressBar.setProgress(progress);// 更新进度条
				break;
			}
		}
	};
	
	/**
	 * Returns null if the URL is malformed or the request fails. Callers treat null as no update
	 * information. The local info shadows the field, and only callers assign the result to the
	 * field.
	 */
	private VersionInfo getVersionInfoFromServer(String UrlString){
	    VersionInfo info = null;
	    URL url = null;
        try {
            // The StrictMode policies are reapplied on every call, before any connection is
            // opened.
            applyStrictModePolicy();
            url = new URL(UrlString);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        if(url != null){
            HttpURLConnection urlConn = null;
            InputStream is = null;
            try {
                urlConn = (HttpURLConnection) url.openConnection();
                is = urlConn.getInputStream();
                if(isRecommend){
                    info = XMLParserUtil.getDownloadInfo(is);// 获取数据流
                }else{
                    info = XMLParserUtil.getUpdateInfo(is);// 获取数据流
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        return info;
	}

	/**
	 * 提示更新弹出框
	 */
	private void showUpdateDialog(final String titleName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(titleName);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The progress dialog's title is the prompt title followed by a suffix.
				showDownloadDialog(titleName+"中...");
			}
		});
		builder.setNegativeButton("以后再说",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(SettingActivity.mMyDialog != null){
                    SystemUtils.dismissProgressDialog(SettingActivity.mMyDialog);
                }
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载进度条
	 */
	private void showDownloadDialog(String titleName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(titleName);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.update_prgress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isInterceptDownload = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Clearing the flag after a previous cancel lets a new download run. It must come before
		// downloadApk, because the download thread reads it.
		isInterceptDownload = false;
		downloadApk();
	}

	/**
	 * 开启线程下载应用
	 */
	private void downloadApk() {
		Thread downLoadThread = new Thread(downApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装应用
	 */
	private void installApk() {
	    String apkname;
	    // Uses the same naming rule as the download, so the installer looks for the file that was
	    // written.
	    if(info.getApkName().equals("")){
	        apkname = GdwxQuestionApplication.getInstance().getApkName()+".apk";
	    }else{
	        apkname = info.getApkName();
	    }
		File apkfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SdCard.FILE_URL + apkname);
		// If the file is missing, the method returns without any message.
		if (!apkfile.exists()) {
			return;
		}
		
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())),"application/vnd.android.package-archive");
		// Shared preferences are cleared before the installer starts.
		DataCleanManager.cleanSharedPreference(mContext);//清除SharedPreference数据
		mContext.startActivity(i);
	}
	
	/**
	 * SDK版本不低于14时设置StrictMode策略
	 */
	private static void applyStrictModePolicy() {
	    int version = 0;
	        try {
	            // If the SDK string cannot be parsed, version stays 0 and no policy is applied.
	            version = Integer.valueOf(android.os.Build.VERSION.SDK);
	        } catch (NumberFormatException e) {
	            
	        }
	    if(version >= 14){
	        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()
	        .penaltyLog()
	        .build());
	  StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
	    }
	}
}
