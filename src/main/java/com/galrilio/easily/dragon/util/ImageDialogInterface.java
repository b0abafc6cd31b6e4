/*
 * Three callbacks the picture dialog fires: start colouring, start drawing, or dismiss.
 */
package com.galrilio.easily.dragon.util;

/**
 * Callbacks of the picture dialog opened by Constant.showImageDialog.
 */
public interface ImageDialogInterface {
    void onDialogColoring();

    void onDialogDrawing();

    void onDialogDismiss();
}
