/*
 * Derives a download's file name from the text after the last slash of a URL and joins a name onto
 * the data directory, returning null when either step cannot.
 */
package com.galrodex.download;

import android.content.Context;

import com.galrodex.utilities.DodBaseContext;

public class AndroidDownUtil {
  public static String GetUrlFileName(String downurl) {
    int found = downurl.lastIndexOf("/");
    if (found <= 0) {
      return null;
    }
    return downurl.substring(found + 1);
  }

  public static String GetDownFullFilePath(Context ctx, String fileName) {
    String internalPath = DodBaseContext.GetDataDir();
    if (internalPath != null) {
      return internalPath + "/" + fileName;
    }
    return null;
  }
}
