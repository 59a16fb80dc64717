/*
 * Downloads an image from a URL on a background thread into a cache file named by the URL's hash
 * code, and reuses that file when it already exists and decodes as a bitmap. doInBackground
 * returns the local file path, or null on failure. onPostExecute then posts TjDetail.PIC_OK to the
 * Handler given to the constructor, but only on success. The cache directory is fixed once in the
 * constructor.
 */
package com.seldetia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("rawtypes")
public class DownLoadImage extends  AsyncTask<String, android.R.integer, String>{
	
	String  path="";
	CommonFunction cm=new CommonFunction();
	Handler handler;
	
	
	public DownLoadImage(Handler handler) {
		// The two directory parts are joined with no separator added here, and doInBackground
		// appends the hash code directly to this string.
		path =cm.getAppBaseDir()+ cm.getCacheDir();
		cm.showLogs("path:"+path);
		this.handler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String imageUrl="";
		 imageUrl=params[0];
		 Log.e("------------- -- 下载路径 ："+"=====" + " == ===-"+imageUrl, "---------- -");
		 cm.showLogs("path3:"+params);
		 cm.showLogs("path3-fcf:"+imageUrl);
	     File file = null;
		try {
			// The file name is the decimal String.hashCode of the URL, which can be negative (e.g.
			// "-12345"), and two URLs with equal hash codes share one cache file.
			file = new File(path+imageUrl.hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		 if(file.exists()) {
			 // An existing file counts as a hit only if it decodes; an undecodable file returns
			 // null and is neither deleted nor downloaded again.
			 Bitmap bt = BitmapFactory.decodeFile(file.getPath());
			 if(bt==null){
				 return null; 
			 }
			 return file.getPath().toString();
	     }else {
	          if(!file.getParentFile().exists()){
	              file.getParentFile().mkdirs();
	          }
	          try {
				// The empty file is created before connecting, so both catch blocks delete it to
				// keep an empty or partial file from being taken as a cache hit later.
				file.createNewFile();
				URL url = new URL(imageUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(500); 
				 InputStream is = connection.getInputStream();
				 // Mode "rwd" writes file content synchronously to storage; bytes are copied in
				 // 1024-byte chunks until read returns -1.
				 RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				 byte[] buffer = new byte[1024];
				 int len=0;
				 while((len=is.read(buffer))!=-1){
					 raf.write(buffer, 0, len);
				 }
				 is.close();
				 raf.close();
				 Log.e("---------- - 下载ok--", "--------------");
				 return file.getPath().toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					file.delete();
				}catch (IOException e) {
					e.printStackTrace();
					file.delete();
				}
		     }
		return null;
	}
	  
	  @Override
	  protected void onPreExecute() {
	      super.onPreExecute();
	  }
	  
	  @Override
	  protected void onProgressUpdate(android.R.integer... i) {
	      super.onProgressUpdate(i);
	  }
	  
	  @Override
	  protected void onPostExecute(String result) {
		  if(result==null){
			  Log.e("-------- --下载失败------", "------------");
			  this.cancel(true);
		  }else{
			  handler.sendEmptyMessage(TjDetail.PIC_OK);
			  this.cancel(true);
		  }
 		super.onPostExecute(result);
	  }
}
