// Stand-in for the UC game SDK (sign-in and billing service, not rebuilt): thrown without an activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
