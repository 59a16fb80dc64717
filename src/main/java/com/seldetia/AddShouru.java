/*
 * Records one income entry (amount, date, category, payment kind and memo) and writes it to the
 * income table through the shared SplashFace database handles. onCreate starts from today's date
 * or, for an update, from the extras the list passed in. The category and payment-kind buttons
 * open picker screens, and their replies come back through onActivityResult to replace leibie and
 * exportType. Saving checks the amount, then updates the row by m_id or inserts a new one, sets
 * the result and finishes. The back button and the back key both end through closeAdd. mMonth
 * stays 1-12 throughout and is shifted to 0-11 only for the date dialog.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增或修改一笔收入。MyShouru 以 m_op "add" 或 "update" 打开它；保存后以 1001 返回，
 * 带 tipStr 和所存那一行的 m_Month、m_Year（不补零）。
 */
public class AddShouru extends Activity {
	/**
	 * Shown on the category button while leibie is empty; it is never stored, because saving falls
	 * back to 其它 when no category was picked.
	 */
	public static String C_LEIBIE_TIP="选择类别▼";
	public Context context;
	CommonFunction commonFunction;
	EditText et_money;
	EditText et_memo;
	Button bt_date;
	Button bt_leibie;
	Button bt_fangshi;
	Button bt_save;
	Button bt_back;
	public String m_op="";
	/**
	 * Row id of the income being edited; it is set only on the update path and is the single bind
	 * argument of the update's where clause.
	 */
	public String m_id="";
	/**
	 * An empty value means no category has been picked yet; this chooses both the button's
	 * placeholder text and the 其它 fallback on save.
	 */
	public String leibie="";
	// 与 SavemoneySelectZhiChuFangshi 选“现金”时返回的文字相同
	public String exportType="现金/储藏卡";
	/**
	 * The date fields start at today and are overwritten by the list's date on update, or later by
	 * the date picker.
	 */
	public int mYear;
	public int mMonth;// 1-12
	public int mDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shouru);
		context=this;
		commonFunction=new CommonFunction();

		et_money=(EditText)findViewById(R.id.as_money);
		et_memo=(EditText)findViewById(R.id.as_memo);
		bt_date=(Button)findViewById(R.id.as_date);
		bt_leibie=(Button)findViewById(R.id.as_leibie);
		bt_fangshi=(Button)findViewById(R.id.as_fangshi);
		bt_save=(Button)findViewById(R.id.as_save);
		bt_back=(Button)findViewById(R.id.as_back);

		Calendar now=Calendar.getInstance();
		mYear=now.get(Calendar.YEAR);
		// Calendar counts months from 0, so 1 is added here; the picker dialog takes and returns
		// the 0-based form.
		mMonth=now.get(Calendar.MONTH)+1;
		mDay=now.get(Calendar.DAY_OF_MONTH);

		Intent intent=getIntent();
		// If the extra is absent, m_op stays empty, and both this check and saveShouru take the
		// add path.
		if(intent.getStringExtra("m_op")!=null) m_op=intent.getStringExtra("m_op");
		commonFunction.showLogs("m_op:"+m_op);
		if(m_op.equals("update")){
			// 修改：显示列表传来的值。金额形如 "12.5元"，日期形如 "2024-03-05"
			m_id=intent.getStringExtra("m_id");
			// The 元 suffix is stripped so the edit box holds only the number, which saveShouru can
			// then parse as a double.
			et_money.setText(intent.getStringExtra("m_money").replace("元","").trim());
			leibie=intent.getStringExtra("m_class");
			et_memo.setText(intent.getStringExtra("m_memos"));
			exportType=intent.getStringExtra("m_exportType_str");
			// Year, month and day are parsed as integers, so a month of "03" becomes 3 and
			// getDateStr pads it again.
			String[] dateSetArray=intent.getStringExtra("m_date").split("-");
			mYear=Integer.parseInt(dateSetArray[0]);
			mMonth=Integer.parseInt(dateSetArray[1]);
			mDay=Integer.parseInt(dateSetArray[2]);
		}

		bt_date.setText(getDateStr());
		if(leibie.equals("")) bt_leibie.setText(C_LEIBIE_TIP);
		else bt_leibie.setText(leibie);
		bt_fangshi.setText(exportType);

		bt_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens at mMonth-1 because it expects a 0-based month; onDateSet adds
				// the 1 back before storing.
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						commonFunction.showLogs("您选择了：" + year + "年" + (month + 1) + "月" + dayOfMonth + "日");
						mYear=year;
						mMonth=month+1;
						mDay=dayOfMonth;
						bt_date.setText(getDateStr());
					}
				}, mYear, mMonth-1, mDay).show();
			}
		});

		bt_leibie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddShouru.this,SavemoneySelectLeibieShouru.class);
				// The request codes 900 and 902 are never read back; onActivityResult tells the
				// two pickers apart only by result codes 9015 and 9016.
				startActivityForResult(intent,900);
				overridePendingTransition(R.anim.main_enter,R.anim.main_exit);
			}
		});

		bt_fangshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddShouru.this,SavemoneySelectZhiChuFangshi.class);
				startActivityForResult(intent,902);
				overridePendingTransition(R.anim.main_enter,R.anim.main_exit);
			}
		});

		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveShouru();
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAdd();
			}
		});

		//数据库对象实例化
		SplashFace.db=new DBHelper(this);
		// These assignments replace the static handles that SplashFace holds with a connection
		// opened by this activity, and both the update and insertInfoSR in saveShouru write
		// through them.
		SplashFace.dbb=SplashFace.db.getDb();
	}

	// 补零的 yyyy-MM-dd
	public String getDateStr(){
		// With mYear 2024, mMonth 3 and mDay 5 this yields "2024-03-05"; a zero is prefixed only
		// to values below 10.
		return mYear+"-"+(mMonth<10?"0":"")+mMonth+"-"+(mDay<10?"0":"")+mDay;
	}

	public void saveShouru(){
		// The trimmed text, not the parsed double, is what gets stored, so "12.50" is saved
		// exactly as typed.
		String money=et_money.getText().toString().trim();
		double d=0;
		try{
			d=Double.parseDouble(money);
		}catch(Exception e){
			d=0;
		}
		// Unparsable text and zero both leave d at 0, so a blank box, "abc" and "0" all stop at
		// the alert without writing anything.
		if(d==0){
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("还没有输入金额").setPositiveButton("确定", null).show();
			return;
		}
		String memo=et_memo.getText().toString().trim();
		String exportClass=leibie.equals("")?"其它":leibie;

		// The update path writes the SR-suffixed column names directly, while the add path passes
		// unsuffixed keys to insertInfoSR; both carry the same eight values.
		if(m_op.equals("update")){
			ContentValues cv = new ContentValues();
			cv.put("memosSR", memo);
			cv.put("exportDateSR", getDateStr());
			cv.put("exportDateYSR", mYear);
			cv.put("exportDateMSR", mMonth);
			cv.put("exportDateDSR", mDay);
			cv.put("exportMoneySR", money);
			cv.put("exportClassSR", exportClass);
			cv.put("exportTypeSR", exportType);
			SplashFace.dbb.update(DBHelper.TABLE_SHOU_RU, cv, "id=?", new String[] {m_id});
		}else{
			Map noteInfoMap = new HashMap();
			noteInfoMap.put("memos", memo);
			noteInfoMap.put("exportDate", getDateStr());
			noteInfoMap.put("exportDateY", mYear);
			noteInfoMap.put("exportDateM", mMonth);
			noteInfoMap.put("exportDateD", mDay);
			noteInfoMap.put("exportMoney", money);
			noteInfoMap.put("exportClass", exportClass);
			noteInfoMap.put("exportType", exportType);
			SplashFace.db.insertInfoSR(noteInfoMap,SplashFace.dbb);
		}

		Intent intent = new Intent(AddShouru.this,MyShouru.class);
		intent.putExtra("tipStr", "保存成功");
		intent.putExtra("m_Month", String.valueOf(mMonth));
		intent.putExtra("m_Year", String.valueOf(mYear));
		// Result 1001 marks a save; closeAdd returns 903 instead, with no date extras.
		setResult(1001, intent);
		finish();
		overridePendingTransition(R.anim.stay_still,R.anim.cover_out_right);
	}

	public void closeAdd() {
		Intent aintent = new Intent(AddShouru.this,MyShouru.class);
		aintent.putExtra("liushui", "");
		setResult(903, aintent);
		finish();
		overridePendingTransition(R.anim.stay_still,R.anim.cover_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		commonFunction.showLogs("requestCode"+requestCode);
		commonFunction.showLogs("resultCode"+resultCode);
		// 9015 类别，9016 收入方式；901 是在选择界面按了返回，什么都不改
		if(resultCode==9015){
			// An empty string from the picker leaves the current choice and the button text
			// unchanged.
			String c=data.getExtras().getString("leibie");
			if(!c.equals("")){
				leibie=c;
				bt_leibie.setText(c);
			}
		}else if(resultCode==9016){
			String f=data.getExtras().getString("ZhiChuFangShi");
			if(!f.equals("")){
				exportType=f;
				bt_fangshi.setText(f);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that it goes through closeAdd and returns 903, the same
		// as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			closeAdd();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
