package com.facebook.android;

/** Stand-in for the Facebook SDK's error of a refused request or authorization. */
public class FacebookError extends RuntimeException {
}
