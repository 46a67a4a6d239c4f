// Stand-in for the ColorDialog library, which no registry here serves: a dialog with a coloured
// header for its type, a title, a content text and one positive button.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    public static final int DIALOG_TYPE_SUCCESS = 2;

    private final TextView title;
    private final TextView content;
    private final Button positive;
    private boolean animationEnable;

    public PromptDialog(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setPadding(32, 32, 32, 32);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(32, 32, 32, 32);
        positive = new Button(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(content);
        layout.addView(positive);
        setContentView(layout);
    }

    public PromptDialog setDialogType(int type) {
        // Every type other than DIALOG_TYPE_SUCCESS gets one shared header colour in this stub,
        // while the ColorDialog library gives each of its dialog types its own colour and icon.
        title.setBackgroundColor(type == DIALOG_TYPE_SUCCESS ? 0xFF2E7D32 : 0xFF1565C0);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title.setText(text);
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content.setText(text);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        positive.setText(text);
        positive.setOnClickListener(v -> listener.onClick(PromptDialog.this));
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animationEnable) {
            getWindow().getDecorView().setAlpha(0);
            getWindow().getDecorView().animate().alpha(1).start();
        }
    }

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }
}
