// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.tasks;
public interface OnSuccessListener<T> { void onSuccess(T result); }
