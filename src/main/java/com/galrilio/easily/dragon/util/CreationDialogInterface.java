/*
 * Callback for reacting after the creation dialog removes its picture.
 */
package com.galrilio.easily.dragon.util;

/**
 * Told when the creation dialog has deleted its picture.
 */
public interface CreationDialogInterface {
    void onCreationDialogDismiss();
}
