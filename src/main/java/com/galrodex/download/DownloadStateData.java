/*
 * A mutable holder of plain fields. Until a query fills them they read zero and null, and status
 * holds a DownloadManager status code.
 */
package com.galrodex.download;

/**
 * One DownloadManager row as AndroidDownloader reads it.
 */
public class DownloadStateData {
  public int status = 0;
  public int reason = 0;
  public int downloadedSize = 0;
  public int totalSize = 0;
  public String localFilePath = null;
}
