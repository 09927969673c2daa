package com.bridafen.ekyc_sajag.interfaces;

/**
 * Told which of the two buttons of GlobalClass.showAlertDialogWithInterface was pressed.
 */
public interface OnDialogueDismiss {
    void onOKClickListener(int reqCode);

    void onCancelClickListener(int reqCode);
}
