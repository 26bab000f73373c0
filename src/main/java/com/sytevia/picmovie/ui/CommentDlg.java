/*
 * Shows a dialog where the user types a comment on one picture of one movie, then posts it without
 * blocking the UI. showCommentDlg keeps the listener and wires the OK and cancel buttons. OK with
 * text closes the dialog and calls summitComment, which posts the comment on a worker thread. The
 * result then returns through the Handler to the listener.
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

public class CommentDlg {
	private Activity mAct;
	private String mMovieID;
	private String mPicID;
	private Handler mHandler;
	ICommentListener mCommentListener;
	public CommentDlg(Activity act,String movieID,String picID){
		mAct=act;
		mMovieID=movieID;
		mPicID=picID;
		// The Handler binds to the constructing thread's looper, so build this object on the UI
		// thread if listener callbacks must run there.
		mHandler=new Handler();
	}
	
	public void showCommentDlg(ICommentListener commentListener){
		mCommentListener=commentListener;
		final UniformDialog uniformDialog=new UniformDialog(mAct);
		uniformDialog.show();
		uniformDialog.setIsShowEditText(true);
		uniformDialog.setTitle("发表评论");
		uniformDialog.setIsShowContentTV(false);
		uniformDialog.setClickListener(new UniformDialog.UniformDialogClickListener() {
			
			@Override
			public void oKClick(View v) {
				String commentContent=uniformDialog.getEditTextContent();
				// Empty input leaves the dialog open and only shows a toast, so nothing is sent.
				if(NullUtil.isNull(commentContent)){
					UIUtil.showToast(mAct.getApplicationContext(), "请输入评论内容!");
				}else{
					uniformDialog.dismiss();
					summitComment(commentContent);
				}	
			}
			
			@Override
			public void cancelClick(View v) {
				uniformDialog.dismiss();
			}
		});
	}
	private void summitComment(final String commentContent){
		new Thread(){
			public void run(){
				// The network call blocks, which is why it runs on this worker thread and not the
				// UI thread.
				final ReturnBean returnBean=NetDataUtil.postComment(mAct.getApplicationContext(), mMovieID, mPicID, commentContent);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only a return code of 200 counts as success; any other code calls
						// failed().
						if(200==returnBean.returncode){
							mCommentListener.success();			
						}else{
							mCommentListener.failed();
						}
					}
				});
				
			}
		}.start();
	}

}
