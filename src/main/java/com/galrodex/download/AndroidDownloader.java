/*
 * Tracks one DownloadManager job per preference key, storing its id and URL in the default
 * SharedPreferences so the state outlives any single instance. StartDownload stops the earlier
 * job, deletes a previous file, enqueues a new request and records the new id and URL.
 * StopDownload removes the recorded job unless it already succeeded, then clears the stored id.
 * The status queries read the stored id and turn the DownloadManager row into a DownloadStateData.
 */
package com.galrodex.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class AndroidDownloader {
  Context mContext = null;
  /**
   * Preference key for the stored id; when null, GetExistDownId returns 0 and SetDownId writes
   * nothing.
   */
  String mProgDownIdKey = null;
  String mProgDownUrlKey = null;

  public AndroidDownloader(Context ctx, String progdownkey) {
    Init(ctx, progdownkey);
  }

  private void Init(Context ctx, String progdownkey) {
    this.mContext = ctx;
    this.mProgDownIdKey = progdownkey;
    // Derived from the id key, e.g. "prog" gives "prog_url"; a null id key gives "null_url".
    this.mProgDownUrlKey = this.mProgDownIdKey + "_url";
  }

  /**
   * True only for pending, paused or running; with no stored id, or no row for it, the result is
   * false.
   */
  public boolean IsDownloading() {
    DownloadStateData downloaddata = GetCurrStateData();
    if (downloaddata != null) {
      return IsDownloadingStatus(downloaddata.status);
    }
    return false;
  }

  /**
   * The stored row must exist and the stored URL must equal downloadUrl exactly; a different URL
   * yields false even while a job runs.
   */
  public boolean IsDownloading(String downloadUrl) {
    long lastDownId = GetExistDownId();
    if (lastDownId > 0) {
      DownloadStateData downloaddata = GetDownStateData(lastDownId);
      if (downloaddata != null && GetExistDownUri().equals(downloadUrl)) {
        return IsDownloadingStatus(downloaddata.status);
      }
      return false;
    }
    return false;
  }

  public boolean StartDownload(String title, String downloadUrl, String savepath) {
    // Runs first so any earlier job is removed, or kept if already finished, and its stored id is
    // cleared before a new one is recorded.
    StopDownload();
    String filename = AndroidDownUtil.GetUrlFileName(downloadUrl);
    // E.g. savepath "apk" and URL ".../app.apk" give "<data dir>/apk/app.apk".
    String fullsave = AndroidDownUtil.GetDownFullFilePath(this.mContext, savepath + "/" + filename);
    File sfile = new File(fullsave);
    if (sfile.exists()) {
      sfile.delete();
      Log.e("galrodex", "delete last down file: " + fullsave);
    } else {
      Log.e("galrodex", "file not downloaded, reload all: " + fullsave);
    }
    Uri uri = Uri.parse(downloadUrl);
    if (uri == null) {
      Log.e("galrodex", "invalid download uri:" + downloadUrl);
      return false;
    }
    DownloadManager.Request req = new DownloadManager.Request(uri);
    // Either mobile or Wi-Fi may carry the download.
    req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
    req.setVisibleInDownloadsUi(true);
    req.setMimeType("application/vnd.android.package-archive");
    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
    // The file lands in the app's external files directory under savepath/filename.
    req.setDestinationInExternalFilesDir(this.mContext, savepath, filename);
    req.setTitle(title);
    DownloadManager dm = (DownloadManager)this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    long downid = dm.enqueue(req);
    // A non-positive id counts as failure and is not stored.
    if (downid <= 0) {
      Log.e("galrodex", "DownloadManager enqueue failed: " + downloadUrl);
      return false;
    }
    // Recording the id and URL lets later calls, and other instances using the same key, find this
    // job.
    SetDownId(downid, downloadUrl);
    return true;
  }

  public void StopDownload() {
    long lastDownId = GetExistDownId();
    if (lastDownId > 0) {
      DoStopDownload(lastDownId);
      ResetDownId();
    }
  }

  /**
   * Returns 0 to mean "no download" when the key is null, preferences are unavailable or nothing
   * is stored; callers accept only ids above 0.
   */
  public long GetExistDownId() {
    if (this.mProgDownIdKey == null) {
      return 0;
    }
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    if (sharedPrefs == null) {
      Log.e("galrodex", "getDefaultSharedPreferences failed");
      return 0;
    }
    return sharedPrefs.getLong(this.mProgDownIdKey, 0);
  }

  public String GetExistDownUri() {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    if (sharedPrefs == null) {
      Log.e("galrodex", "getDefaultSharedPreferences failed");
      return null;
    }
    // After ResetDownId this returns "" rather than null.
    return sharedPrefs.getString(this.mProgDownUrlKey, null);
  }

  public DownloadStateData GetCurrStateData() {
    long lastDownId = GetExistDownId();
    if (lastDownId > 0) {
      return GetDownStateData(lastDownId);
    }
    return null;
  }

  /**
   * Queries the single row for this id and returns null when no row exists; the finally block
   * closes the cursor even when a column lookup throws.
   */
  private DownloadStateData GetDownStateData(long cid) {
    DownloadManager mgr = (DownloadManager)this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(new long[]{cid});
    DownloadStateData downloaddata = null;
    Cursor cursor = null;
    try {
      cursor = mgr.query(query);
      if (cursor != null && cursor.moveToFirst()) {
        downloaddata = new DownloadStateData();
        int downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        int totalsize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        int reason = 0;
        // Only failed and paused downloads read a reason code.
        if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
          reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
          // A successful download's local path comes from the URI DownloadManager reports for that
          // file.
          Uri fileUri = mgr.getUriForDownloadedFile(cid);
          if (fileUri != null) {
            downloaddata.localFilePath = fileUri.getPath();
          } else {
            // a finished download without a file is reported as status 0
            status = 0;
          }
        }
        downloaddata.downloadedSize = downloaded;
        downloaddata.totalSize = totalsize;
        downloaddata.status = status;
        downloaddata.reason = reason;
      }
      return downloaddata;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private void DoStopDownload(long cid) {
    // When no row is found the job is still passed to remove().
    DownloadStateData downloaddata = GetDownStateData(cid);
    // A finished download is kept, because remove() would also delete its file.
    if (downloaddata != null && downloaddata.status == DownloadManager.STATUS_SUCCESSFUL) {
      Log.e("galrodex", "file is downloaded success, dont remove: " + (downloaddata.localFilePath != null ? downloaddata.localFilePath : "null"));
      return;
    }
    DownloadManager dm = (DownloadManager)this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    dm.remove(cid);
  }

  private void ResetDownId() {
    // Writing 0 and "" makes later GetExistDownId calls return 0, so no stale job is stopped or
    // queried.
    SetDownId(0L, "");
  }

  private void SetDownId(long downid, String downurl) {
    if (this.mProgDownIdKey == null) {
      return;
    }
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    if (sharedPrefs == null) {
      Log.e("galrodex", "getDefaultSharedPreferences failed");
      return;
    }
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putLong(this.mProgDownIdKey, downid);
    editor.putString(this.mProgDownUrlKey, downurl);
    // commit() writes synchronously, so an immediately following GetExistDownId sees the new id.
    editor.commit();
  }

  private boolean IsDownloadingStatus(int status) {
    // Successful, failed and the substituted status 0 all count as not downloading.
    return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_RUNNING;
  }
}
