/*
 * Builds full-screen Dialog windows without a title from a layout resource. The dimming variants
 * darken what is behind by 0.7, on a translucent theme or on the app's own dialog theme.
 * getDialogWithoutDim sets the dim to zero and lets a touch outside cancel the dialog. The
 * no-argument getDialog leaves the content to the caller.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.norvodex.preshithacmi.R;

public class UiDialog {
    /**
     * The Context that every instance method builds its dialogs on; getDialogFixed is static and
     * takes its own.
     */
    private Context mContext;

    public UiDialog(Context context){
        mContext = context;
    }
    public Dialog getDialog(int layout){
        Dialog mDialog = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        // The window's current attributes are changed and then written back with setAttributes, so
        // the full-screen size and the dim take effect.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = .7f;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setAttributes(lp);
        return mDialog;
    }

    public static Dialog getDialogFixed(Context ctx, int layout){
        Dialog mDialog = new Dialog(ctx,
                R.style.AppDialogTheme);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = .7f;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setAttributes(lp);
        return mDialog;
    }
    public Dialog getDialogWithoutDim(int layout){
        Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        // Only this variant explicitly lets a touch outside the dialog cancel it.
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // FLAG_DIM_BEHIND is still added below, but with an amount of 0 nothing behind the dialog
        // is darkened.
        lp.dimAmount = .0f;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setAttributes(lp);
        return mDialog;
    }
    public Dialog getDialog(){
        // No layout is set here; the caller must call setContentView on the returned dialog before
        // showing it.
        Dialog mDialog = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = .7f;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setAttributes(lp);
        return mDialog;
    }
}
