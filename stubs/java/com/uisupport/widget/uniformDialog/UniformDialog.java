// Replacement for the uisupport library's UniformDialog: a Dialog with a title, a text, an edit box,
// OK and Cancel. show() builds the views, so the setters are called after show().
package com.uisupport.widget.uniformDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.uisupport.R;

public class UniformDialog {

	public interface UniformDialogClickListener {
		public void oKClick(View v);

		public void cancelClick(View v);
	}

	private Activity mAct;
	private Dialog mDialog;
	private TextView mTitleTV, mContentTV;
	private EditText mEditText;
	private UniformDialogClickListener mListener;

	public UniformDialog(Activity act) {
		mAct = act;
	}

	public void show() {
		mDialog = new Dialog(mAct);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.uniform_dialog);
		mTitleTV = (TextView) mDialog.findViewById(R.id.uniform_dialog_title_tv);
		mContentTV = (TextView) mDialog.findViewById(R.id.uniform_dialog_content_tv);
		mEditText = (EditText) mDialog.findViewById(R.id.uniform_dialog_edit);
		mDialog.findViewById(R.id.uniform_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.oKClick(v);
			}
		});
		mDialog.findViewById(R.id.uniform_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.cancelClick(v);
			}
		});
		mDialog.show();
	}

	public void setTitle(String title) {
		mTitleTV.setText(title);
	}

	public void setContent(String content) {
		mContentTV.setText(content);
	}

	public void setIsShowEditText(boolean bShow) {
		mEditText.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void setIsShowContentTV(boolean bShow) {
		mContentTV.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void setClickListener(UniformDialogClickListener l) {
		mListener = l;
	}

	public String getEditTextContent() {
		return mEditText.getText().toString();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
