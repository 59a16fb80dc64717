/*
 * Gathers helpers shared across the activities: date arithmetic on yyyy-MM-dd strings, paths and
 * files under the savemoney folder on external storage, listing and copying backups, shrinking
 * images, the u.txt login record, MD5 hashing, logging and toasts. Several path helpers return
 * fragments that callers join, such as getAppBaseDir plus getCacheDir; getAppBaseDir and
 * getTmpPicDir create their folder on first use. The three login fields are filled only by
 * checkIfLogin, so each instance must call it before the getters return anything but empty
 * strings. CURRENT_VER is the only static field, and so the only state shared between instances.
 */
package com.seldetia;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用方法类: paths on external storage, backups, the login file, dates, logs and toasts.
 */
public class CommonFunction {
	// 数据库文件名, the same file as DBHelper.DATABASE_NAME
	public String databaseFilename = "savemoney.sqlite3";
	/**
	 * Holds the same name as databaseFilename, so a change to the file name must be made in both
	 * fields.
	 */
	public String DATABASE_FILENAME = "savemoney.sqlite3";

	// Static so that every instance sees the versionName that AddNewSave or Player set.
	public static String CURRENT_VER = "1.0";

	/**
	 * Only the dialog from the latest loadingNow call is kept; a second call overwrites the
	 * reference to the first.
	 */
	public ProgressDialog loadingDialog;

	// 评论接口
	public String globalWebUrl = "http://www.server.example/meitian_tuijian/";
	public String tuijian_jiekou = "at.php";

	/**
	 * All three stay empty until checkIfLogin reads a u.txt that has at least three tab-separated
	 * parts.
	 */
	private String g_loginedUserName = "";
	private String g_loginedUserNickName = "";
	private String g_loginedUserPwdMd5 = "";

	public CommonFunction() {
	}

	// 格式化金额, "." as decimal point, no grouping
	public static String formatDouble(double d) {
		// 12.456 becomes "12.46" and 3.0 becomes "3"; the US symbols keep "." as the decimal point
		// whatever the device locale.
		DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
		return df.format(d);
	}

	/**
	 * This and the other addToDate wrappers let Calendar carry overflow across months and years,
	 * so "2024-03-01" gives "2024-02-29".
	 */
	public static String getSpecifiedDayBefore(String specifiedDay) {
		return addToDate(specifiedDay, Calendar.DATE, -1);
	}

	public static String getSpecifiedDayAfter(String specifiedDay) {
		return addToDate(specifiedDay, Calendar.DATE, 1);
	}

	public static String getSpecifiedMonthAfter(String specifiedDay) {
		return addToDate(specifiedDay, Calendar.MONTH, 1);
	}

	// Steps the month only and keeps the day, padded: a card's cycle bound such as "2024-03-31" or
	// "2024-02-32" is compared as text with exportDate, so the month before keeps its statement day.
	public static String getSpecifiedMonthBefore(String specifiedDay) {
		String[] ymd = specifiedDay.split("-");
		Calendar c = Calendar.getInstance();
		// Day 1 is used so that a long day such as 31 cannot push the calendar into the next
		// month; a month of 1 gives index -1, which the lenient Calendar rolls back to December of
		// the year before, so "2024-01-05" becomes "2023-12-05".
		c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 2, 1);
		return new SimpleDateFormat("yyyy-MM-").format(c.getTime()) + (ymd[2].length() == 1 ? "0" + ymd[2] : ymd[2]);
	}

	public static String getSpecifiedYearAfter(String specifiedDay) {
		return addToDate(specifiedDay, Calendar.YEAR, 1);
	}

	public static String getSpecifiedYearBefore(String specifiedDay) {
		return addToDate(specifiedDay, Calendar.YEAR, -1);
	}

	// The parse is lenient, so "yyyy-M-1" and a day of 32 are both read.
	private static String addToDate(String specifiedDay, int field, int amount) {
		// If parsing fails, setTime is skipped and the calendar keeps the current time, so the
		// result is measured from now.
		Calendar c = Calendar.getInstance();
		try {
			// The lenient parse reads "2024-02-32" as 2024-03-03, because February 2024 has 29
			// days.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * A null path counts as absent instead of reaching the File constructor.
	 */
	public static boolean isFileExist(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	// SD卡上应用目录, ends in "/"
	public String getAppBaseDir() {
		// The path is returned whether or not mkdirs succeeded, and it always ends in "/" so that
		// callers can append names to it.
		String dir = Environment.getExternalStorageDirectory().toString() + "/savemoney/";
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	// 备份目录, relative to external storage
	public String getBackupDir() {
		return "savemoney/backup";
	}

	// Backup names are savemoney_yyyyMMdd_HHmmss.sqlite3; part 1 of split("_") is the date.
	public String getFilePreStrOfBackup() {
		return "savemoney_";
	}

	public String getFileEndStrOfBackup() {
		return ".sqlite3";
	}

	public String getCurrentYMD_HMS() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	public String getCurrentYMD_yyyymmdd() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	// 备份文件列表, newest first
	public ArrayList<FileInfo> getBackupFileList(String dir) throws Exception {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		// listFiles returns null when the folder is missing or unreadable, and an empty list is
		// returned in that case; subfolders are skipped, and FileComparator sets the order.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return list;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				FileInfo fi = new FileInfo();
				fi.name = files[i].getName();
				fi.path = files[i].getPath();
				fi.size = files[i].length();
				fi.lastModified = files[i].lastModified();
				list.add(fi);
			}
		}
		Collections.sort(list, new FileComparator());
		return list;
	}

	public boolean copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the stream, so the loop stops there.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			// out is closed inside the try so that a failed final write returns false; it is then
			// set to null so the finally block does not close it a second time.
			out.close();
			out = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	// 文件大小
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// The thresholds are 1024, 1024² and 1024³, so 500 gives "500B" with no decimals and 1536
		// gives "1.50K".
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "M";
		} else {
			return df.format((double) fileS / 1073741824) + "G";
		}
	}

	// 图片缓存目录, relative to getAppBaseDir
	public String getCacheDir() {
		return "cache/";
	}

	// 临时图片目录
	public String getTmpPicDir() {
		String dir = getAppBaseDir() + "tmp/";
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	public void emptyTmpPicDir() {
		try {
			File[] files = new File(getTmpPicDir()).listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						files[i].delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurrentYMDSMT() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// 缩小图片: at most maxWidth wide; the file is written back as JPEG at quality when it was
	// scaled or is larger than maxKb KB.
	public Drawable createThumb(String path, int maxWidth, int maxKb, int quality) {
		// The first decode reads only the size. sample then doubles while halving once more still
		// leaves at least maxWidth, so a 2000-wide picture with maxWidth 480 gets sample 4 and
		// decodes 500 wide.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxWidth) {
			sample = sample * 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		// A file that cannot be decoded yields a 1×1 blank drawable, and the file on disk is left
		// untouched.
		if (bm == null) {
			return new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}
		boolean changed = sample > 1;
		if (bm.getWidth() > maxWidth) {
			// Height is scaled with integer arithmetic, so a 500×375 bitmap at maxWidth 480
			// becomes 480×360.
			bm = Bitmap.createScaledBitmap(bm, maxWidth, bm.getHeight() * maxWidth / bm.getWidth(), true);
			changed = true;
		}
		// The original file is overwritten in place as JPEG, whatever format it had before.
		if (changed || new File(path).length() > maxKb * 1024) {
			try {
				FileOutputStream fos = new FileOutputStream(path);
				bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new BitmapDrawable(bm);
	}

	public boolean isExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Replaces the file's whole content with the text as UTF-8; any error is only printed.
	 */
	public void saveStrToFile(String path, String text) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(text.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Behaves the same as saveStrToFile.
	 */
	public void writeFileStr(String path, String text) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(text.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure, including a missing file, returns an empty string, which checkIfLogin then
	 * treats as not logged in.
	 */
	public String readFileContent(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = fis.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			fis.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// 读取登录信息 u.txt: email \t nickname \t md5
	public void checkIfLogin() {
		// trim removes a trailing newline before the split; fewer than three parts, as with an
		// empty or missing file, clears all three fields, and any parts after the third are
		// ignored.
		String[] u = readFileContent(getAppBaseDir() + "u.txt").trim().split("\t");
		if (u.length >= 3) {
			g_loginedUserName = u[0];
			g_loginedUserNickName = u[1];
			g_loginedUserPwdMd5 = u[2];
		} else {
			g_loginedUserName = "";
			g_loginedUserNickName = "";
			g_loginedUserPwdMd5 = "";
		}
	}

	public String getG_loginedUserName() {
		return g_loginedUserName;
	}

	public String getG_loginedUserNickName() {
		return g_loginedUserNickName;
	}

	public String getG_loginedUserPwdMd5() {
		return g_loginedUserPwdMd5;
	}

	public String MD5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// OR-ing with 0x100 forces three hex digits and substring(1) keeps the last two,
				// so byte 0x0a becomes "0a" and the result is always 32 lowercase characters.
				sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public void showLogs(Object o) {
		Log.i("savemoney", String.valueOf(o));
	}

	public void showLog(String s) {
		Log.i("savemoney", String.valueOf(s));
	}

	public void printLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * Any len other than "long", in any letter case, gives a short toast.
	 */
	public void showToast(String msg, Context c, String len) {
		if (len.equalsIgnoreCase("long")) {
			Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void loadingNow(String msg, Context c) {
		loadingDialog = ProgressDialog.show(c, "", msg);
	}

	public String getVer() {
		return CURRENT_VER;
	}

	// 评分标记文件, relative to getAppBaseDir
	public String getPingfen_file() {
		return "pingfen.txt";
	}

	// 1 is Sunday, 2 Monday ... 7 Saturday
	public int getDayofWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public String getDateNow() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// "5" gives "05"
	public String add0_pre(String s) {
		// Only one-character strings are padded; "" and "123" come back unchanged.
		if (s.length() == 1) {
			return "0" + s;
		}
		return s;
	}

	// true: the text holds special characters and is refused
	public boolean checkSpecialChar(String str) {
		// find succeeds on any single listed character anywhere in the text, so one comma or full
		// stop, in half or full width, is enough to refuse it.
		String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]";
		return Pattern.compile(regEx).matcher(str).find();
	}

	// Keeps ":" so that "备注:..." can still be split.
	public String removeSpecialChar(String str) {
		String regEx = "[`~!@#$%^&*()+=|{}';,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]";
		return Pattern.compile(regEx).matcher(str).replaceAll("").trim();
	}

	public Typeface getMsyiType(Context c) {
		// A new Typeface is built from the asset on every call.
		return Typeface.createFromAsset(c.getAssets(), "fonts/hsgbw3.otf");
	}

	// Ids handed to the ad, WeChat and Weibo stand-ins
	public String getEqqAdvAPP_ID() {
		return "0000000000";
	}

	public String getEqqAdvPOSI_ID() {
		return "0000000000000000";
	}

	public String getEqqAdvKaiPing_ID() {
		return "0000000000000001";
	}

	public String getWeiXinAppid() {
		return "wx0000000000000000";
	}

	public String getWeiboAppKey() {
		return "0000000000";
	}

	public String getWeiboREDIRECT_URL() {
		return "http://www.server.example/";
	}
}
