/*
 * Queues dialogs on one shared instance and shows them one at a time, each showing only after the
 * previous one is dismissed.
 */
package com.callaren.sdk.handler;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * 对话框队列：addDialog 只排队，showDialogs 依次显示，前一个关闭后显示下一个
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();
    private final LinkedList<Dialog> mQueue = new LinkedList<>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void addDialog(Dialog dialog) {
        mQueue.add(dialog);
    }

    public void showDialogs() {
        Dialog dialog = mQueue.poll();
        // An empty queue ends the chain, so calling showDialogs with nothing queued does nothing.
        if (dialog == null) {
            return;
        }
        // The listener is set before show so that dismissing this dialog polls the next one. It
        // replaces any dismiss listener the dialog already had.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showDialogs();
            }
        });
        dialog.show();
    }
}
