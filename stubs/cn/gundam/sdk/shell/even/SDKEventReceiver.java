// Stand-in for the UC game SDK (sign-in and billing service, not rebuilt): the base of the
// receivers whose @Subscribe methods UCGameSdk calls.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
