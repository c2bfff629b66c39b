/*
 * Loads a bitmap in the background for an ImageView, using the URL stored as the view's tag, then
 * scales it on the UI thread, shows it and can fade it in. A single shared instance from
 * getImageAscnc holds the zoom and animation flags. Each execute call sets those flags and then
 * starts a DownThread, which copies them when it is constructed. doInBackground fetches the bitmap
 * through CommonUtil.getResource. onPostExecute resizes it with ImageUtil, sets it on the view,
 * keeps a soft reference to the result and recycles the source.
 */
package com.evrotia.app.sports.uitl;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;

import java.lang.ref.SoftReference;

/**
 * One shared instance; needZoom and needAnim live on it, and each task copies the values set by
 * the call that started it.
 */
public class ImageAsync {
	private static ImageAsync imgAsc;
	SoftReference<Bitmap> softReference = null;
	private boolean needZoom = false;
	private boolean needAnim = true;
	
	/**
	 * The instance is created on the first call, and every later call returns the same one.
	 */
	public static ImageAsync getImageAscnc(){
		if(imgAsc == null){
			imgAsc = new ImageAsync();
		}
		return imgAsc;
	}
	
	public void execute(ImageView img) {
		execute(img, false, true);
	}
	
	public void execute(ImageView img,boolean nZoom) {
		execute(img, nZoom, true);
	}
	
	/**
	 * The flags must be assigned before the DownThread is constructed, because its field
	 * initialisers read them at that moment; if the order were swapped, a task would get the
	 * previous call's flags.
	 */
	public void execute(ImageView img,boolean nZoom ,boolean nAnim) {
		needZoom = nZoom;
		needAnim = nAnim;
		DownThread aTask = new DownThread();
		aTask.execute(img);
	}

	class DownThread extends AsyncTask<ImageView, Integer, Bitmap> {

		private ImageView mImageView;
		private final boolean mZoom = needZoom;
		private final boolean mAnim = needAnim;
		
		public DownThread() {
			super();
		}

		@Override
		protected Bitmap doInBackground(ImageView... imgView) {
			mImageView = imgView[0];
			// The URL is read from the view's tag, so callers must set the tag before calling
			// execute.
			String url = imgView[0].getTag().toString();
			Bitmap bitmap = null;
			if (url != null) {
				try {
					bitmap = CommonUtil.getResource(url);
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			if (bm != null) {
				try{
					// Half a unit is subtracted before the cast truncates, so a dip2px result of
					// 150.0 becomes (int)149.5, which is 149.
					int width = (int) (ImageUtil.dip2px(bm.getWidth()) - 0.5f);
					int height = (int) (ImageUtil.dip2px(bm.getHeight()) - 0.5f);
					if(mZoom ){
						// The screen string must match exactly. For the two listed sizes, a width
						// of 149 becomes (int)223.5, which is 223.
						if(JbApplication.Screen.equals("480*800") || JbApplication.Screen.equals("480*854") ){
							width = (int)(width * 1.5);
							height = (int)(height * 1.5);
						} 
					}
					
					Bitmap temp = ImageUtil.resizeImage(bm, width, height);
					mImageView.setImageBitmap(temp);
										
					if(mAnim){
						Animation anim = AnimationUtils.loadAnimation(mImageView.getContext(), R.anim.fade);  
						mImageView.startAnimation(anim); 
					}		
							
					// The view reference is dropped once the image and animation are applied.
					mImageView = null;
					if(temp != null){
						softReference = new SoftReference<Bitmap>(temp);
					}
															
					// The source bitmap is recycled only after its resized copy has been set on
					// the view.
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}catch(OutOfMemoryError e){
					System.gc();
				}				
			}
		}
	}
}
