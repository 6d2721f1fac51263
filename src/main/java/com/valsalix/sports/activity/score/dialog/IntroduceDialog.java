/*
 * Shows a dialog whose body is HTML text taken from the "content" argument. onCreate reads that
 * argument, inflates the layout and wires the controls; onCreateDialog then wraps the same view in
 * an AlertDialog, and onStart sizes the window. Both the close icon and the OK button dismiss it.
 */
package com.valsalix.sports.activity.score.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsalix.sports.R;

public class IntroduceDialog extends DialogFragment implements View.OnClickListener {

    private View contentView;
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "content" key yields "". Without an arguments bundle, content stays at its
            // default null.
            content = bundle.getString("content", "");
        }
        // Inflated here with no parent because the AlertDialog hosts the view. It must exist
        // before initViews runs and before onCreateDialog, which comes later in the lifecycle.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.scorelive_introduce_dialog, null);

        initViews();

        prepareExtras();
    }

    private void prepareExtras() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog around the view prepared in onCreate, using the transparentStyleBottom
        // theme.
        return new AlertDialog.Builder(getActivity(), R.style.transparentStyleBottom).setView(contentView).create();
    }

    private void initViews() {
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        // The text is parsed as HTML, so tags in the argument become styling rather than literal
        // text.
        tvContent.setText(Html.fromHtml(content));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by now, after onCreateDialog.
        Window dialogWindow = getDialog().getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The window is 90% of the display width and 60% of its height; on a 1080x1920 display
            // that is 972 by 1152 pixels, with fractions cut off by the int cast.
            params.width = (int) (display.getWidth() * 0.9);
            params.height = (int) (display.getHeight() * 0.6);
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable ids lead to the same dismiss.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
