/*
 * Collects a submission form (name, phone, theme, content) with an optional image or video
 * attachment, and posts it on a background thread. A caller first wires in the widgets and bitmaps
 * through initParams. imageChooseItem launches a gallery, camera or video picker, and the caller
 * passes the result to createImgVideo. Its ImageCreateThread fills the shared showBitmap,
 * upLoadBitmap or strUploadFile fields and signals imageCreateHandler to update the preview.
 * subVisitMsg then runs subThread, which picks an upload call from those same fields and reports
 * the outcome to showHandle; on success showHandle clears the form.
 */
package com.galrovel.xiandai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.ResChooseUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class VisitActivity extends BaseActivity{
	
	public Bitmap bDefaultBack; 

	public Button sub_button; 
	
	public EditText ebl_name,ebl_tel,ebl_theme,ebl_content;
	
	public Context oContext; 
	public Activity oActive; 
	private ProgressDialog pgDialog = null;
	public ImageView  bl_select_img;
	public ImageView  bl_img_video;
	public ImageView  bl_deleted_img;
	
	public ProgressBar progressBar;
	
	public Bitmap videoDefaultBit;
	public Bitmap upLoadBitmap;
	public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
	public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	public static final int REQUEST_CODE_GETVIDEO_BYSDCARD = 2;
	public static final int REQUEST_CODE_GETVIDEO_BYCAMERA = 3;
	
	public LinearLayout linear_img_show;
	 
	/**
	 * strUploadFile holds a picked file's path and upLoadBitmap holds a camera bitmap. When
	 * neither is set, the submission goes out with no attachment. fileType is used as the
	 * extension of the uploaded name and is not assigned here.
	 */
	public String strUploadFile = "";
	public Bitmap showBitmap;
	public String fileType;
	public String strMobileIMEI = "";
	
	
	/**
	 * editView needs at least four entries, in the order name, phone, theme, content. imgBtn needs
	 * at least three: picker, preview and delete button. Call this before anything else, because
	 * every other method dereferences these fields.
	 */
	public void initParams(Button sub,ImageView[] imgBtn,EditText[] editView,ProgressBar pg,Activity act,Context con,LinearLayout layoutl,Bitmap bfb,Bitmap videoDefault,ProgressDialog pgd){
		
		ebl_name = editView[0];
		ebl_tel = editView[1];
		ebl_theme = editView[2];
		ebl_content = editView[3];
		
		sub_button = sub;
		bl_select_img = imgBtn[0];
		
		progressBar = pg;
		oActive = act;
		oContext = con;
		
		bl_img_video = imgBtn[1]; 
		
		bl_deleted_img = imgBtn[2]; 
		linear_img_show = layoutl;
		bDefaultBack = bfb; 
		pgDialog = pgd;
		videoDefaultBit = videoDefault;
		mContext = this;
	}
	
	class subThread implements Runnable{
		
		ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();
		ReaderApplication readApp = null;
		
		public subThread(ArrayList<NameValuePair> infoMsg){
			this.info = infoMsg;
			readApp = (ReaderApplication)getApplication();
		}
		
		public void run() {
			boolean res = false;
			// Attachment priority: an in-memory camera bitmap first, then a file path, otherwise
			// no attachment with the name "0".
			if (upLoadBitmap != null){
				// The upload name is strMobileIMEI, then the current millis, then the extension.
				// For example, "123", 1000 and "jpg" give "1231000.jpg".
				String bl_uoloadName = strMobileIMEI + String.valueOf(System.currentTimeMillis()) + "." + fileType;
				res = ReaderHelper.subBLInfo(readApp.disclosureServer,readApp.uploadServer,info,"",upLoadBitmap, bl_uoloadName, strMobileIMEI);
			} else {
				if (!StringUtils.isBlank(strUploadFile)){
					String bl_uoloadName = strMobileIMEI + String.valueOf(System.currentTimeMillis()) + "." + fileType;
					res = ReaderHelper.subBLInfo2(readApp.disclosureServer,readApp.uploadServer,info,strUploadFile,null,bl_uoloadName, strMobileIMEI);
					
				} else {
					res = ReaderHelper.subBLInfo(readApp.disclosureServer,readApp.uploadServer,info,"",null,"0", strMobileIMEI);
				}
			}	
			
			// The result goes through showHandle because Toasts and views must be touched on the
			// UI thread, not on this worker.
			if (res){
				showHandle.sendEmptyMessage(1);
			}else{
				showHandle.sendEmptyMessage(0);
			}
			// Attachments are dropped only after a successful send, so a failed submission can be
			// retried with the same file or bitmap.
			if (res){
				upLoadBitmap = null;
				strUploadFile = null;
			}
		}
		
	}
 
	/**
	 * Any what other than 0 counts as success. Both outcomes hide the dialog and re-enable the
	 * submit button.
	 */
	Handler showHandle = new Handler(){
    	public void handleMessage(Message msg){
    		if (pgDialog!=null)pgDialog.hide();
    		sub_button.setEnabled(true); 
    		switch(msg.what){
    		case 0:
    			Toast.makeText(oActive, getString(R.string.disclose_submit_error), Toast.LENGTH_SHORT).show();
    			break;
    		default:
    			Toast.makeText(oActive, getString(R.string.disclose_submit_success), Toast.LENGTH_SHORT).show();
    			emptyValue();
    			break;
    		}
    	}
    };
    
	public void subVisitMsg(ArrayList<NameValuePair> infoMsg){
		Thread thread = new Thread(new subThread(infoMsg));
		thread.start();
	}
	
	/**
	 * Restores the default preview and clears both attachment sources, so the next submission
	 * sends none.
	 */
	public void deleImgMsg(){
		bl_img_video.setImageBitmap(bDefaultBack);
		bl_deleted_img.setVisibility(View.GONE);  
		upLoadBitmap = null;
		strUploadFile = "";
	}
	
	/**
	 * Item 0 opens the image gallery, 1 the camera and 2 a video chooser; any other index does
	 * nothing. Results arrive in oActive's onActivityResult under the REQUEST_CODE constants.
	 */
	public void imageChooseItem(CharSequence[] items) {
		ResChooseUtil.resourceChoose(oActive, "", items, new ResChooseUtil.CallBack() {
			
			@Override
			public void doSomeThing(int item) {
				switch (item) {
				case 0:
					// 从本地相册中选择
					Intent getImgSD = new Intent(Intent.ACTION_GET_CONTENT);
					getImgSD.setType("image/*");
					oActive.startActivityForResult(getImgSD, REQUEST_CODE_GETIMAGE_BYSDCARD);
					break;
				case 1:
					Intent getImgC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					oActive.startActivityForResult(getImgC, REQUEST_CODE_GETIMAGE_BYCAMERA);
					break;
				case 2:
					// 从本地视频中选择
					Intent intentVideo = new Intent(Intent.ACTION_GET_CONTENT);
					intentVideo.setType("video/*"); // 选择视频
					Intent wrapperIntent = Intent.createChooser(intentVideo, "");
					oActive.startActivityForResult(wrapperIntent, REQUEST_CODE_GETVIDEO_BYSDCARD);
					break;
				
				default:
					break;
				}
				
			}
		});
	}
	
	/**
	 * While a thumbnail is being built, the picker and submit button stay unclickable, so a
	 * submission cannot start halfway through an attachment change.
	 */
	public void setProgressBar(boolean display){
		if (display == true){
			progressBar.setVisibility(View.VISIBLE);
			bl_select_img.setClickable(false);
			sub_button.setClickable(false);
		}else{
			progressBar.setVisibility(View.GONE);
			bl_select_img.setClickable(true);
			sub_button.setClickable(true);
		}
	} 
	
	
	//生成缩略图
	public void createImgVideo(int i,String fpath,Bitmap bit){
		oActive.setProgressBarIndeterminateVisibility(true);
		setProgressBar(true);
		Thread threadImgVideo = new Thread(new ImageCreateThread(i,fpath,bit));
		threadImgVideo.start();
	}
	
	/****
	 * 显示生成的图片
	 */
	Handler imageCreateHandler = new Handler(){
		// Messages 0, 1 and 2 show showBitmap in the preview and reveal the delete button. Message
		// -1 shows an error Toast. Message 3 only hides the spinner, and ImageCreateThread never
		// sends it.
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
					bl_deleted_img.setVisibility(View.VISIBLE);   
					setProgressBar(false);
					linear_img_show.setBackgroundColor(Color.TRANSPARENT);
					bl_img_video.setImageBitmap(showBitmap);
					break;
				case -1:
					setProgressBar(false);
					Toast.makeText(mContext, "获取图片出错，请重试", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setProgressBar(false);
					bl_deleted_img.setVisibility(View.VISIBLE);    
					linear_img_show.setBackgroundColor(Color.TRANSPARENT);
					bl_img_video.setImageBitmap(showBitmap);
					break;
				case 2://video
					setProgressBar(false);
					bl_deleted_img.setVisibility(View.VISIBLE);   
					linear_img_show.setBackgroundColor(Color.TRANSPARENT);
					bl_img_video.setImageBitmap(showBitmap);
					break;
				case 3: 
					setProgressBar(false); 
					break;
			}
		}
	};
	
	class ImageCreateThread implements Runnable{
		private int handleObj=0;
		private String strFilePath = "";
		
		/**
		 * The shared showBitmap is assigned here, on the calling thread, so the camera branch in
		 * run already has its bitmap.
		 */
		public ImageCreateThread(int ii,String strfp,Bitmap bit){
			this.handleObj = ii;
			this.strFilePath = strfp;
			showBitmap = bit;
		}
		@Override
		public void run(){
			switch (handleObj) {
			case 0:
				// A null thumbnail reports -1 and leaves the attachment fields unchanged.
				// Otherwise the path becomes the attachment and any camera bitmap is dropped.
				showBitmap =loadImgThumbnail(oActive,oContext,FileUtils.getFileName(strFilePath),MediaStore.Images.Thumbnails.MICRO_KIND);
				if (showBitmap == null) {
					imageCreateHandler.sendEmptyMessage(-1);
				} else {
					imageCreateHandler.sendEmptyMessage(0);
					strUploadFile = strFilePath;
					upLoadBitmap = null;
				}
				break;
			case 1://拍照
				imageCreateHandler.sendEmptyMessage(1);
				upLoadBitmap = showBitmap;
				break;
			case 2:
				// An empty path counts as a failure. Otherwise the video path becomes the
				// attachment and the preview shows videoDefaultBit.
				if (strFilePath.length()>0) {
					strUploadFile = strFilePath;
					upLoadBitmap = null;
					showBitmap = videoDefaultBit;
					imageCreateHandler.sendEmptyMessage(2);
				} else {
					imageCreateHandler.sendEmptyMessage(-1);
				}
				break;
			}
		}
	}

	
	/**
	 * Only the text fields and preview are reset here; subThread clears the attachment fields
	 * itself after a successful send.
	 */
	public void emptyValue(){
		ebl_name.setText("");  
		ebl_tel.setText("");
		ebl_theme.setText("");
		ebl_content.setText("");
		bl_img_video.setImageBitmap(bDefaultBack);
		bl_deleted_img.setVisibility(View.GONE); 
	}
	
	/**
	 * Maps a video extension to a code with an exact, case-sensitive match, e.g. "mp4" gives "6".
	 * Any other extension, including image ones, gives "".
	 */
	public String getUploadType(String fileType){
		String flag = "";
		if (fileType.equals("m4v")){
			flag = "5";
		}else if (fileType.equals("mp4")){
			flag = "6";
		}else if (fileType.equals("mov")){
			flag = "7";
		}else if (fileType.equals("3gp")){
			flag = "8";
		}else if (fileType.equals("3g2")){
			flag = "9";
		}
		return flag;
	}
 
	 
}
