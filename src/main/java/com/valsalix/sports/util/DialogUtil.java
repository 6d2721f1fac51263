/*
 * Builds and shows the app's modal dialogs: a two-button prompt and a one-button notice, both
 * inflated from custom layouts, and a platform AlertDialog. Each builder creates the dialog, fills
 * its text views and hides the ones whose text was not supplied, and wires button clicks to
 * dismiss it. It runs setDialogWidth before showing, so all three take their width from
 * AppConfig.DIALOG_WIDTH.
 */
package com.valsalix.sports.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.valsalix.sports.R;

public class DialogUtil {
	
	/**
	 * Sets the window to 70 percent of AppConfig.DIALOG_WIDTH, truncated to an int, with the
	 * height wrapping the content; for example 1000 gives 700. While the base width is still zero,
	 * the window keeps the size its style gives it.
	 */
	public static void setDialogWidth(Dialog d){
		if(AppConfig.DIALOG_WIDTH == 0){
			return;
		}
		d.getWindow().setLayout((int) (AppConfig.DIALOG_WIDTH*0.70), LayoutParams.WRAP_CONTENT);
	}
	
	
	
	/**
	 * Callback handed to showDoubleButtonDialog; it runs after the dialog has already been
	 * dismissed.
	 */
	public interface OnConfirmListener{
		public void onConfirm();
	}
	
	public static void showDoubleButtonDialog(final Context ctx, String title, String content, boolean needSupplementary, String supplementaryContent, String negativeText, String positiveText, final OnConfirmListener listener) {
		final Dialog dialog = new Dialog(ctx, R.style.MySelectPhotoDialogStyleBottom);
		View inflate = View.inflate(ctx, R.layout.dialog_mine_double2, null);
		Button btnYes = inflate.findViewById(R.id.bt_loan_sure);
		Button btnNo = inflate.findViewById(R.id.bt_loan_cancle);
		btnYes.setText(positiveText);
		btnNo.setText(negativeText);
		TextView tvTitle = inflate.findViewById(R.id.tv_mine_title);
		View titleLine = inflate.findViewById(R.id.llline1);
		// A null or empty title hides both the title text and the line under it, so no blank
		// header is left.
		if (TextUtils.isEmpty(title)){
			tvTitle.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}
		tvTitle.setText(title);
		TextView contentText = inflate.findViewById(R.id.tv_title_content);
		// Null or empty content removes the main message view.
		if (TextUtils.isEmpty(content)){
			contentText.setVisibility(View.GONE);
		}
		TextView supplementaryText = inflate.findViewById(R.id.tv_title_content1);
		contentText.setText(content);
		// The second message line appears only when requested; otherwise it is removed from the
		// layout whatever supplementaryContent holds.
		if (needSupplementary){
			supplementaryText.setVisibility(View.VISIBLE);
			supplementaryText.setText(supplementaryContent);
		}else{
			supplementaryText.setVisibility(View.GONE);
		}
		
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null){
					listener.onConfirm();
				}
			}
		});
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		setDialogWidth(dialog);
		
		dialog.setContentView(inflate);
		dialog.show();
	}
	
	
	@SuppressLint("NewApi")
	public static AlertDialog showAlertDialog(Context ctx, int iconId, String title, String message, String btnPositive, String btnNegative, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener){
		
		android.app.AlertDialog.Builder builder;
		// The Holo light theme is used from API level 13 up; older releases get the builder's
		// default theme.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {  
			builder = new android.app.AlertDialog.Builder(ctx,android.app.AlertDialog.THEME_HOLO_LIGHT);
		}else {
			builder = new android.app.AlertDialog.Builder(ctx);
		}
		
		builder.setCancelable(false);
		
		android.app.AlertDialog dialog;
		dialog = builder.setIcon(iconId).setTitle(title).setMessage(message).setPositiveButton(btnPositive, onPositiveClickListener).setNegativeButton(btnNegative, onNegativeClickListener).create();
		setDialogWidth(dialog);
		// This replaces the builder's non-cancelable setting made above, so the back key dismisses
		// the dialog, while the next line keeps taps outside it from doing so.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Returned so the caller can dismiss the dialog or query it later.
		return dialog;
		
	}
	
	public static void showAlert(final Context ctx, String title, String content) {
		final Dialog dialog = new Dialog(ctx, R.style.MySelectPhotoDialogStyleBottom);
		View inflate = View.inflate(ctx, R.layout.dialog_mine_exit_fw, null);
		Button btnYes = inflate.findViewById(R.id.bt_loan_sure);
		Button btnNo = inflate.findViewById(R.id.bt_loan_cancle);
		View buttonDivider = inflate.findViewById(R.id.view2);
		// The cancel button is removed from the layout while the divider is only made invisible,
		// leaving the confirm button as the sole action.
		buttonDivider.setVisibility(View.INVISIBLE);
		btnNo.setVisibility(View.GONE);
		btnYes.setText("确定");
		TextView tvTitle = inflate.findViewById(R.id.tv_mine_title);
		tvTitle.setText(title);
		TextView textView = inflate.findViewById(R.id.tv_title_content);
		textView.setText(content);
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		setDialogWidth(dialog);
		
		dialog.setContentView(inflate);
		dialog.show();
	}
}
