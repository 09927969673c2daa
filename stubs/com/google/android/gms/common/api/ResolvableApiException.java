// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.common.api;
import android.app.Activity;
public class ResolvableApiException extends ApiException { public void startResolutionForResult(Activity a, int requestCode) throws android.content.IntentSender.SendIntentException {} }
