/*
 * Callbacks a share dialog uses to report a share request or its dismissal.
 */
package com.galrilio.easily.dragon.util;

public interface ShareDialogInterface {
    void onDialogShare();

    void onDialogDismiss();
}
