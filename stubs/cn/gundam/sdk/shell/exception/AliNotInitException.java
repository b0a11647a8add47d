// Stand-in for the UC game SDK (sign-in and billing service, not rebuilt): thrown before initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
