package com.leegality.leegality;

import android.app.Activity;

// SKELETON (compile only): the eSign issue fills it in.
public class Leegality extends Activity {
}
