// Stand-in for the UC game SDK (sign-in and billing service, not rebuilt).
package cn.gundam.sdk.shell.open;

public enum UCLogLevel {
    ERROR
}
