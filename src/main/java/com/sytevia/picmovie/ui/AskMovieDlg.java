/*
 * Shows a dialog with a text field and sends the entered text through NetDataUtil.askMovie on a
 * worker thread. The Handler made in the constructor binds to the Looper of the constructing
 * thread, so the dialog helper must be created on the main thread for the result toast to run
 * there. The dialog is shown before its edit field, title and content are set.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.uisupport.widget.uniformDialog.UniformDialog;
import com.sytevia.picmovie.bean.ReturnBean;
import com.sytevia.picmovie.http.NetDataUtil;

public class AskMovieDlg {
    private Activity mAct;
    private Handler mHandler;

    public AskMovieDlg(Activity act) {
        mAct = act;
        mHandler = new Handler();
    }

    public void showCommentDlg() {
        final UniformDialog uniformDialog = new UniformDialog(mAct);
        uniformDialog.show();
        uniformDialog.setIsShowEditText(true);
        uniformDialog.setTitle("反馈");
        uniformDialog.setContent("请反馈你想看的影片，信息越全越好，小编为你上架");

        uniformDialog.setClickListener(new UniformDialog.UniformDialogClickListener() {
            @Override
            public void oKClick(View v) {
                String askContent = uniformDialog.getEditTextContent();
                // Empty input keeps the dialog open with a toast; otherwise the dialog closes
                // before the request starts.
                if(NullUtil.isNull(askContent)) {
                    UIUtil.showToast(mAct.getApplicationContext(), "请输入反馈内容!");
                } else {
                    uniformDialog.dismiss();
                    summitFeedBack(askContent);
                }
            }

            @Override
            public void cancelClick(View v) {
                uniformDialog.dismiss();
            }
        });
    }

    public void summitFeedBack(final String askContent) {
        new Thread() {
            public void run() {
                final ReturnBean returnBean = NetDataUtil.askMovie(mAct.getApplicationContext(), askContent);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only returncode 200 gives feedback; any other code shows nothing.
                        if (200 == returnBean.returncode) {
                            UIUtil.showToast(mAct.getApplicationContext(), "反馈成功！");
                        }
                    }
                });
        };}.start();
    }
}
