package com.facebook.android;

/** Stand-in for the Facebook SDK's error of its login dialog. */
public class DialogError extends Throwable {
}
