// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.tasks;
public class Task<T> {
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) { return this; }
    public Task<T> addOnFailureListener(OnFailureListener l) { return this; }
    public Task<T> addOnCanceledListener(OnCanceledListener l) { return this; }
}
