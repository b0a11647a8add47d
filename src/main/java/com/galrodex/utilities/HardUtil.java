/*
 * Builds a pay page URL from the SdkCfg setting and hands it to whatever activity handles
 * ACTION_VIEW.
 */
package com.galrodex.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.platform.PlatformInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HardUtil {
    /**
     * Opens the H5 pay page, the SdkCfg.bytes setting DodH5PayUrl, with amount and order id.
     */
    public static void hardH5(Context context, float yuan, String orderId) throws UnsupportedEncodingException {
        String payUrl = PlatformInterface.GetDodSdkCfg("DodH5PayUrl");
        // A missing or empty setting only logs an error; nothing starts and the caller is not
        // told.
        if (TextUtils.isEmpty(payUrl)) {
            Log.e("Unity", "DodH5PayUrl is not set");
            return;
        }
        // Example: 6.0f and "h5 order" give "?amount=6.0&orderId=h5+order". The setting must not
        // already carry a query string, since "?" is appended.
        String url = payUrl + "?amount=" + URLEncoder.encode(String.valueOf(yuan), "UTF-8")
                + "&orderId=" + URLEncoder.encode(orderId, "UTF-8");
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
