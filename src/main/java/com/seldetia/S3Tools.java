/*
 * Stores and lists note files kept one per entry in a directory on external storage. getAppBaseDir
 * builds and creates the base directory, getAppUnsentDir names a subdirectory under it, and
 * saveToFile writes content into a given directory under a name built from the current time.
 * getUnsentTitle and getUnsentTitleAL read those files back through readFileContent into lists of
 * maps for display; the first also sorts them with sortFilePaths by a date field inside each
 * file's JSON. Directory paths passed in are joined to file names by plain string concatenation,
 * so each must end with a separator.
 */
package com.seldetia;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class S3Tools {
    private static String baseDir ="com.atnote.note";	//应用运行基本目录==SD卡上存放应用私有目录
    private static String unSentDir = "u";  //未发送文件存放目录

    
    private static String picDir = "p"; //upload pic
    

    //SD+应用基本目录
	public static String getAppBaseDir(){
		// A path is returned only when the card is mounted; otherwise the result is the empty
		// string, and getAppUnsentDir then yields the relative path "u/".
		Boolean sdCardExist=Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		if(sdCardExist)    
		 {                               
			String sdDir= Environment.getExternalStorageDirectory().toString();
			 sdDir = sdDir+"/"+baseDir + "/";
			
			    File file = new File(sdDir);
                 if  (!file .exists())    
                 {
                      file .mkdirs();    
                 }   
				 
			return sdDir;
		 } 
		return "";
        
	}
	
	//应用未发送目录
	public static String getAppUnsentDir(){
		 return getAppBaseDir()+unSentDir+"/";
	}
	
	/**
	 * Replaces every non-overlapping occurrence of tag in con, scanning left to right, while j
	 * marks the start of text not yet copied into s. For tag "_", rep ":" and con "10_20_30",
	 * matches at 2 and 5 give "10:20:30".
	 */
	public  String str_replace( String tag,   String rep,   String con){
		int i=0,j=0;
		int tagc = tag.length();
		String s="";
		while (i<con.length()){
			if(con.substring(i).startsWith(tag)){
				s+=con.substring(j,i)+rep;
				j=i=i+tagc;
			}else{
				i=i+1;
			}
		}
		s+=con.substring(j);
		return s;
	}
	//数组排序
	public String[] sortFilePaths(long []data,  String []filePaths,  String []sortKeys,  String sortType) {
		// The three arrays are reordered in place and kept aligned, and the returned array is the
		// same filePaths passed in. "asc" needs every key to be non-null. Any sortType other than
		// the three handled leaves the arrays untouched.
		if(sortType.equals("asc")){
			// Before pass i the prefix 0..i-1 is ascending, and each earlier key larger than key i
			// is swapped into slot i, which shifts the prefix up. For keys {"b","c","a"}, pass 2
			// swaps at j=0 (b>a) to give a,c,b, then at j=1 (c>b) to give a,b,c.
			for (int i = 1; i < data.length; i++) {
				for (int j = 0; j < i; j++) {
					if (sortKeys[j].compareTo(sortKeys[i])>0) {
						long tempd = data[i];
						
						data[i] = data[j];
						
						data[j] = tempd;
						
						String tempFilePath = filePaths[i];
						filePaths[i]=filePaths[j];
						filePaths[j] = tempFilePath;
						
						String tempSortKey = sortKeys[i];
						sortKeys[i]=sortKeys[j];
						sortKeys[j] = tempSortKey;
					}
				}
			}
		}else if(sortType.equals("desc")){//冒泡排序
			// Each inner pass carries the larger sort key toward index 0, so the result runs in
			// descending string order of sortKeys; entries without a key (null) go last. sortKeys is
			// swapped as well so each key stays with its entry.
			int start=0,end=data.length-1; 
			for (int i = 1; i < end - start + 1; i++) {
				for (int j = end - start; j >= i; j--) {
					if (sortKeys[j] != null && (sortKeys[j-1] == null || sortKeys[j].compareTo(sortKeys[j-1])>0)) {
						long tempd = data[j];
						
						data[j] = data[j-1];
						
						data[j-1] = tempd;
						
						String tempFilePath = filePaths[j];
						filePaths[j]=filePaths[j-1];
						filePaths[j-1] = tempFilePath;
						
						String tempSortKey = sortKeys[j];
						sortKeys[j]=sortKeys[j-1];
						sortKeys[j-1] = tempSortKey;
					}
				}
			}
		}else if(sortType.equals("desc1")){//插入排序
			// Insertion sort on data alone: it compares the times formatted to whole seconds,
			// neither reads nor moves sortKeys, and leaves entries in ascending time order. The
			// first earlier entry formatted later than entry i makes slots j..i-1 shift up one,
			// and entry i goes into slot j. Entries in the same second keep their order because
			// the test is strict.
			for (int i = 1; i < data.length; i++) {
				for (int j = 0; j < i; j++) {
					
					long tempTime = data[i];
					String tempFilePath = filePaths[i];
					long time = data[j];
					Date d = new Date(time);
					SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
					long time1 = data[i];
					Date d1 = new Date(time1);
					if (f.format(d).compareTo(f.format(d1))>0) {
						for (int k = i - 1; k >= j; k--) {
							
							data[k + 1] = data[k];
							
							filePaths[k+1] = filePaths[k];
							
						}
						
						
						data[j] = tempTime;
						filePaths[j] = tempFilePath;
						
						break;
					}
				}
			}
		}
		
		return filePaths;
	}
	//swap
	private void swap( long[] data, int x, int y) {
		 long temp = data[x];
		data[x] = data[y];
		data[y] = temp;
	}
	private void swapFs( String[] data, int x, int y) {
		 String temp = data[x];
		data[x] = data[y];
		data[y] = temp;
	}
	//未发送的id标题
    public ArrayList<HashMap<String, Object>> getUnsentTitle(String strdir) {
    	// Returns a one-element list whose map holds "name", a list of {title, adddate,
    	// picNameUpload} arrays, and "map", the display items. A missing directory gives both
    	// lists empty.
    	ArrayList<String[]> titleNames = new ArrayList<String[]>();
    	ArrayList<HashMap<String,Object>> unSentInfo = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> titleMap  = new HashMap<String,Object>();

    	File file = new File(strdir);
    	File[] files = file.listFiles();
    	if (files == null) files = new File[0];
    	  final ArrayList<HashMap<String, Object>> items =new ArrayList<HashMap<String, Object>>();
			items.clear();
	        String[] filePaths = new String[files.length];
			//排序
			String []sortKeys = new String[files.length];//辅助排序
			
			long []lastModifiedTimes = new long[files.length];
    	 if (files != null && files.length > 0) {
    		    int tempcount = 0;
   		    // First pass: skips subdirectories and the two marker files, packs the rest at the
   		    // front of the arrays, and takes each file's URL-decoded JSON "adddate" as its sort
   		    // key. Slots past tempcount stay null.
   		    for (int i1=0;i1<files.length;i1++){
   		    	  
   		    	if (files[i1].isDirectory()) {
   		    	    continue;
   		    	}else{
   		    		
   		    		System.out.println("files[i1].getName()"+files[i1].getName());
   		    		if(files[i1].getName().equals("already.upgrade.pn") || files[i1].getName().equals("already.upgrade.n")){
   		    			continue;
   		    		}else{
   		    		filePaths[tempcount] = files[i1].getAbsolutePath();//存放文件路径 
   		    //排序
					lastModifiedTimes[tempcount] = files[i1].lastModified();
   		            String titleDirFileName = filePaths[tempcount];
   		         String  strTitle = readFileContent( titleDirFileName);
   		        
   		// If a file will not decode or parse, its sortKeys slot is left unset. It is still counted
   		// by tempcount.
   		try {
   			//json 转义解码
   			strTitle = URLDecoder.decode(strTitle,"utf-8");
   			//解析json
   		 JSONObject json = new JSONObject(strTitle); 
   		sortKeys[tempcount] = json.get("adddate").toString();
   		System.out.println(sortKeys[tempcount]);
				} catch (Exception e) {
					e.printStackTrace();
				} 
   		tempcount++;
   		    	}
   		    	}
   		    }
   		    // Sorts descending by adddate string. Null keys, from files that failed to parse and
   		    // from unused slots, move to the end.
   		    filePaths=sortFilePaths(lastModifiedTimes,filePaths,sortKeys,"desc");
   		 // Second pass over every slot, trailing nulls included. readFileContent on a null path
   		 // returns "" and the JSON parse then fails, so such slots add nothing, just like any file
   		 // lacking title, adddate, picNameUpload or picNameThumb.
   		 for (int i=0;i<filePaths.length;i++){
   			String titleDirFileName = filePaths[i];	
   		     
   		         String  strTitle = readFileContent( titleDirFileName);
   		try {
   			//json 转义解码
   			strTitle = URLDecoder.decode(strTitle,"utf-8");
   			//解析json
   		 JSONObject json = new JSONObject(strTitle); 
   		String title = json.get("title").toString();
		String titleTime = json.get("adddate").toString(); 
		String uploadPicName = json.get("picNameUpload").toString();
		String uploadPicName_thumb = json.get("picNameThumb").toString();
			
		
			// titleNames receives the title before the empty-title fallback below, so the two
			// lists can differ for that entry.
			titleNames.add(  new String[] { title, titleTime,uploadPicName });
			
			
		 HashMap<String, Object> map = new HashMap<String, Object>();
			// An empty title shows as "--" plus the slot index, e.g. "--3" for the fourth sorted
			// slot.
			if(title.equals("")){
				title = "--"+i;
			}
			 map.put("title", title);
	         
	         map.put("titleTime", titleTime);
	         //文件路径==图片名（图片在本地id为图片名）
	       map.put("titleDirFileName", uploadPicName);//发送到服务器名
	       map.put("titleDirFileNameThumb", uploadPicName_thumb);//发送到服务器名
	       
	         map.put("checked", false);
	         //文件日志名
	         map.put("titleDirFileNameLog", titleDirFileName);
	         
	         
	         items.add(map);
		
			} catch (Exception e) {
				e.printStackTrace();
			} 
    } 
   		    

    	 
      
    	 }
      titleMap.put("name", titleNames);
      titleMap.put("map", items);
      unSentInfo.add(titleMap);
      
      
      
    	return unSentInfo;
    }
    
    //未发送的文件数
    public  String getUnsentNums(String strdir) {
    	// Counts every non-directory entry, including the marker files that getUnsentTitle skips.
    	// A missing directory gives "0".
    	int nums =	0;
    	File file = new File(strdir);
    	File[] files = file.listFiles();
    	 if (files != null && files.length > 0) {
    		    for (int i=0;i<files.length;i++){
    		    	  
    		    	if (files[i].isDirectory()) {
    		    	    continue;
    		    	}else{
    		            nums ++;
    		    	}
    		    }
    		    }
    	return (new Integer(nums)).toString();
    }
    
    //返回未发送的图片所在路径
    public  ArrayList<HashMap<String, Object>> getUnsentTitleAL(String strdir) {
    	  // Builds one item per plain file, using its raw content as the title and a time rebuilt
    	  // from the file name. The order is whatever listFiles returns.
    	  final ArrayList<HashMap<String, Object>> items =new ArrayList<HashMap<String, Object>>();
			items.clear();
    	File file = new File(strdir);
    	File[] files = file.listFiles();
    	  int i = 0;
    	 if (files != null && files.length > 0) {
    		    for (i=0;i<files.length;i++){
    		    	  
    		    	if (files[i].isDirectory()) {
    		    	    continue;
    		    	}else{
    		    		

    		            String titleDirFileName = strdir+files[i].getName();//存放文件路径
    		           
    		            String titleTime = files[i].getName();
    		            // Names from saveToFile look like yyyy-MM-dd__HH_mm_ss___S, and cutting at
    		            // "___" keeps the date and time. A name without "___" makes substring
    		            // throw, which is not caught here.
    		            titleTime = titleTime.substring(0,titleTime.indexOf("___"));
    		            
    		        	// "__" must become a space before "_" becomes ":"; in the other order the
    		        	// separator would turn into "::", and this way the result reads yyyy-MM-dd
    		        	// HH:mm:ss.
    		        	titleTime = str_replace("__"," ",titleTime);
                        titleTime = str_replace("_",":",titleTime);
                        
                        
                        String  title = readFileContent( titleDirFileName);
    		            HashMap<String, Object> map = new HashMap<String, Object>();
    		            map.put("title", title);
    		            map.put("titleTime", titleTime);
    		            //文件路径==图片名（图片在本地id为图片名）
    		            map.put("titleDirFileName", titleDirFileName);
    		            map.put("checked", false);
    		            items.add(map);


    		    	}
    		    }
    	  
    		}
    	  
    	  return items;
      } 
      
	//读取文件内容
	public String readFileContent(String fileName) {
		 
		String res = "";
		// The buffer is sized from available() and filled with one read, then decoded as UTF-8.
		// Any failure before decoding leaves the result as the empty string.
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
 //清空目录下的所有文件  包括directroy文件夹但不删除
public static void clearFiles(String strdir) {
    	
    	// Deletes only plain files directly inside strdir. Subdirectories and their contents stay,
    	// and delete results are ignored.
    	File file = new File(strdir);
    	File[] files = file.listFiles();
    	 if (files != null && files.length > 0) {
    		    for (int i=0;i<files.length;i++){
    		    	  
    		    	if (files[i].isDirectory()) {
    		    	    continue;
    		    	}else{
    		    		

    		            File dFile = new File(strdir+files[i].getName());
    		            dFile.delete();
    		            
    		    	}
    		    }
    		    }
         
    }

  //保存到位置文件

   public static boolean saveToFile(String destDir,String content) {
		   
	    	// The file name is the current time to the second, then "___", then the Calendar's
	    	// millisecond field without padding, and getUnsentTitleAL parses it back. Any
	    	// exception, such as a missing destDir, makes the method return false.
	    	Calendar c = Calendar.getInstance();
	    	SimpleDateFormat    format    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
	    	SimpleDateFormat    sFormat    =    new    SimpleDateFormat("yyyy-MM-dd__HH_mm_ss");
			 String fileName    =sFormat.format(new Date())+"___"+c.get(Calendar.MILLISECOND);    
	         File myFile = new File(destDir+fileName);
	            try { 
	                myFile.createNewFile();
	             //写入文件
	                FileOutputStream outputStream = new FileOutputStream(myFile, false);
	                try {
	                // getBytes() encodes with the platform default charset.
	                outputStream.write(content.getBytes());
	                } finally {
	                outputStream.close();
	                }
	                return true;
	            } catch (Exception e) { return false; }
  
  }
	
}
