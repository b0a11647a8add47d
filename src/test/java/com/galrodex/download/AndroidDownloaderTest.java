/*
 * Tests AndroidDownloader against Robolectric's DownloadManager, with download status set by hand
 * through the shadow request. The checks cover which id and URL are kept in default preferences,
 * and deletion of an old file at the destination. They also cover which states count as
 * downloading for a given URL, and how StopDownload treats finished and running downloads.
 */
package com.galrodex.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update download as Unity drives it: one DownloadManager download per key. */
@RunWith(RobolectricTestRunner.class)
public class AndroidDownloaderTest {
    private static final String URL = "https://cdn.example.com/update/game-1.86.apk";

    private Context context;
    private DownloadManager dm;
    private AndroidDownloader downloader;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloader = new AndroidDownloader(context, "progdown");
    }

    private void setStatus(int status) {
        // Looks up the request under the downloader's stored id and changes its status, which the
        // next query reads.
        shadowOf(shadowOf(dm).getRequest(downloader.GetExistDownId())).setStatus(status);
    }

    /** Robolectric's first enqueue answers id 0, which StartDownload takes as a failure. */
    private void startDownload() {
        assertFalse(downloader.StartDownload("update", URL, "update"));
        assertTrue(downloader.StartDownload("update", URL, "update"));
    }

    @Test
    public void startKeepsIdAndUrlUnderKeyAndDeletesOldFile() throws Exception {
        assertFalse(downloader.StartDownload("update", URL, "update"));
        // The failed start leaves no id stored.
        assertEquals(0, downloader.GetExistDownId());

        // The destination is the key's directory plus the URL's file name, here
        // "update/game-1.86.apk".
        File old = new File(AndroidDownUtil.GetDownFullFilePath(context, "update/game-1.86.apk"));
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // The second enqueue gets id 1. It is accepted, and the stale file at the destination is
        // removed.
        assertTrue(downloader.StartDownload("update", URL, "update"));
        assertFalse(old.exists());
        assertEquals(old.getPath(), shadowOf(shadowOf(dm).getRequest(1)).getDestination().getPath());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The id is stored under the key itself, and the URL under the key plus "_url".
        assertEquals(1, prefs.getLong("progdown", 0));
        assertEquals(URL, prefs.getString("progdown_url", null));
        assertEquals(URL, downloader.GetExistDownUri());
        // A URL without a slash has no file name.
        assertNull(AndroidDownUtil.GetUrlFileName("no-slash"));
    }

    @Test
    public void isDownloadingOnlyForItsUrlWhilePendingRunningOrPaused() {
        assertFalse(downloader.IsDownloading());
        startDownload();
        // Pending, running and paused all count as downloading, both for the stored URL and
        // without one.
        for (int status : new int[] {DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PAUSED}) {
            setStatus(status);
            assertTrue(downloader.IsDownloading(URL));
            assertTrue(downloader.IsDownloading());
        }
        // A different URL is not downloading even while the stored one is.
        assertFalse(downloader.IsDownloading("https://cdn.example.com/update/other.apk"));
        setStatus(DownloadManager.STATUS_FAILED);
        assertFalse(downloader.IsDownloading(URL));
        assertEquals(DownloadManager.STATUS_FAILED, downloader.GetCurrStateData().status);
    }

    @Test
    public void stopRemovesRunningDownloadButKeepsFinishedOne() {
        startDownload();
        // Only a finished download has a local file path.
        setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertNotNull(downloader.GetCurrStateData().localFilePath);
        long finished = downloader.GetExistDownId();
        // Stopping a finished download clears the stored id but leaves its file and request in
        // DownloadManager.
        downloader.StopDownload();
        assertEquals(0, downloader.GetExistDownId());
        assertNotNull(shadowOf(dm).getRequest(finished));

        // Robolectric's ids have moved past 0 by now (0, then 1, then 2), so this start succeeds
        // on the first try.
        assertTrue(downloader.StartDownload("update", URL, "update"));
        setStatus(DownloadManager.STATUS_RUNNING);
        long running = downloader.GetExistDownId();
        // A running download is removed from DownloadManager when stopped.
        downloader.StopDownload();
        assertNull(shadowOf(dm).getRequest(running));
        // With nothing stored, there is no state to report.
        assertNull(downloader.GetCurrStateData());
    }
}
