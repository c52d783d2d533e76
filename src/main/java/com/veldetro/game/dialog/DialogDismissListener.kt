/*
 * Declares a single onDismiss callback for reacting to a dialog being dismissed.
 */
package com.veldetro.game.dialog

interface DialogDismissListener {

    /**
     * Dialog 消失回调
     */
    fun onDismiss()
}
