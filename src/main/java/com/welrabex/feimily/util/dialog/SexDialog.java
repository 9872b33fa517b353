/*
 * Dialog with two gender choices, styled by UpDialog. A tap on either choice reports the matching
 * Sex to the callback, if one is set, and then closes the dialog.
 */
package com.welrabex.feimily.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welrabex.feimily.R;

/**
 * Gender picker: 男 or 女. The choice goes to the OnSexCallBack and the dialog closes.
 */
public class SexDialog extends Dialog implements View.OnClickListener {

    private OnSexCallBack onSexCallBack;

    public SexDialog(Context context) {
        super(context, R.style.UpDialog);
        setContentView(R.layout.dialog_sex);
        // Both choices share this dialog as listener, and onClick tells them apart by view id.
        findViewById(R.id.tvSexMan).setOnClickListener(this);
        findViewById(R.id.tvSexWoman).setOnClickListener(this);
    }

    public void setOnSexCallBack(OnSexCallBack onSexCallBack) {
        this.onSexCallBack = onSexCallBack;
    }

    @Override
    public void onClick(View v) {
        if (onSexCallBack != null) {
            // Only the two registered views reach here, so any id other than tvSexMan means WOMAN.
            onSexCallBack.onSexCallBack(v.getId() == R.id.tvSexMan ? Sex.MAN : Sex.WOMAN);
        }
        // The dialog closes even when no callback is set.
        dismiss();
    }

    public enum Sex {
        /**
         * Each value carries its display label and an image resource.
         */
        MAN("男", R.mipmap.img_boy), WOMAN("女", R.mipmap.img_girl);

        private final String str;
        private final int imageSourceID;

        Sex(String str, int imageSourceID) {
            this.str = str;
            this.imageSourceID = imageSourceID;
        }

        public String getStr() {
            return str;
        }

        public int getImageSourceID() {
            return imageSourceID;
        }
    }

    public interface OnSexCallBack {
        void onSexCallBack(Sex sex);
    }
}
