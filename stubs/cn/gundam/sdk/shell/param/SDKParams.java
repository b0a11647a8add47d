// Stand-in for the UC game SDK (sign-in and billing service, not rebuilt): named call parameters.
package cn.gundam.sdk.shell.param;

import java.util.TreeMap;

public class SDKParams extends TreeMap<String, Object> {
}
