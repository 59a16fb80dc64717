/*
 * Turns a list of string maps into rows of the simple_liushui layout, one row per map, for an
 * account list. getView inflates a row once, keeps its views in a ListItemView stored as the row's
 * tag and fills them on reuse; the ItemExportTypeTv value picks the icon and label color, and an
 * empty ItemExportDateShow hides the linex strip. Fonts come from the GlobalVar application
 * object, so the given context's application must be a GlobalVar.
 */
package com.seldetia;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class SavemoneyLiuShuiBaseAdapter extends BaseAdapter{
	   private List<Map<String, Object>> listItems;    
	   private LayoutInflater listContainer;           

	   private Context context;

	   final GlobalVar Gapp;

	   
	public SavemoneyLiuShuiBaseAdapter(Context context_,
			List<Map<String, Object>> data) {
		context=context_;
		// The cast fails at construction if the application class is not GlobalVar.
		Gapp=(GlobalVar)context.getApplicationContext();
		
		listContainer = LayoutInflater.from(context_); //创建视图容器并设置上下文
	    listItems = data;
	}


	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * The row position is the id, so ids change when the data list changes order.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	public final class ListItemView{              //自定义控件集合              

		public ImageView ItemExportType;
		public String ItemExportTypeTv;               
		public TextView ItemExportTypeTvStr;               
		public TextView ItemLeibie;               
		public TextView ItemExportMoney;               
		public TextView ItemExportDate;               
		public TextView ItemExportDateShow;               
		public TextView ItemExportMoneyShow;               
		public TextView ItemMemo;               
		public TextView ItemId;               
		public LinearLayout linex;               
	 }  
	/**
	 * One shared field, overwritten on each getView call; it only holds the views of the row being
	 * filled.
	 */
	ListItemView  listItemView=null;
	
	private void showDetailInfo(int clickID)
	{
		
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) 
		{
			listItemView = new ListItemView();

			convertView = listContainer.inflate(R.layout.simple_liushui, null);

			listItemView.ItemExportType = (ImageView)convertView.findViewById(R.id.ItemExportType);               
			listItemView.ItemExportDate = (TextView)convertView.findViewById(R.id.ItemExportDate);  
			listItemView.ItemExportDateShow = (TextView)convertView.findViewById(R.id.ItemExportDateShow);  
			listItemView.ItemExportTypeTvStr = (TextView)convertView.findViewById(R.id.ItemExportTypeTvStr);  
			listItemView.ItemLeibie = (TextView)convertView.findViewById(R.id.ItemLeibie);  
			listItemView.ItemMemo = (TextView)convertView.findViewById(R.id.ItemMemo);  
			listItemView.ItemExportMoney = (TextView)convertView.findViewById(R.id.ItemExportMoney);  
			listItemView.ItemExportMoneyShow = (TextView)convertView.findViewById(R.id.ItemExportMoneyShow);  
			listItemView.ItemId = (TextView)convertView.findViewById(R.id.ItemId);  
			listItemView.linex = (LinearLayout)convertView.findViewById(R.id.linex);  
			
			convertView.setTag(listItemView);//保存控件集合,以便getTag取出来
		} 
		else    //已生成的视图直接复用
		{
			// A reused row already carries its ListItemView from the inflate branch, so the ids
			// are not looked up again.
			listItemView=(ListItemView) convertView.getTag();//取得控件集合
		}

		System.out.println("x1:="+listItems.get(position).get("ItemExportTypeTv").toString());
		
		// Only the exact value "xianjin" gets the blue label, rgb(63,189,242); any other value,
		// such as "youhuika", gets the yellow one, rgb(254,202,78). The value must not be null,
		// since toString is called on it.
		if ( listItems.get(position).get("ItemExportTypeTv").toString().equals("xianjin") )
		{
			listItemView.ItemExportType.setImageResource(R.drawable.ico_export_xianjin); 
			listItemView.ItemExportTypeTvStr.setTextColor(Color.rgb(63,189,242));
		}
		else
		{
			listItemView.ItemExportType.setImageResource(R.drawable.ico_export_youhuika); 
			listItemView.ItemExportTypeTvStr.setTextColor(Color.rgb(254,202,78));
		}
		
		// Each field is cast to String, so a non-String value in the map, such as an Integer,
		// throws ClassCastException; a missing key gives null.
		listItemView.ItemExportDate.setText((String)listItems.get(position).get("ItemExportDate") );               
		listItemView.ItemExportDateShow.setText((String)listItems.get(position).get("ItemExportDateShow") );               
		listItemView.ItemExportTypeTvStr.setText((String)listItems.get(position).get("ItemExportTypeTvStr") );               
		listItemView.ItemLeibie.setText((String)listItems.get(position).get("ItemLeibie") );               
		listItemView.ItemMemo.setText((String)listItems.get(position).get("ItemMemo") );               
		listItemView.ItemExportMoney.setText((String)listItems.get(position).get("ItemExportMoney") );               
		// &#165; is the ¥ sign, placed in front of the amount.
		listItemView.ItemExportMoneyShow.setText(Html.fromHtml( "&#165;" )+ (String)listItems.get(position).get("ItemExportMoneyShow") );               
		listItemView.ItemId.setText((String)listItems.get(position).get("ItemId") );               

		// The font is set again on every call because reused rows can come from any position.
		listItemView.ItemExportTypeTvStr.setTypeface(Gapp.getFaceHsgbw3());
		listItemView.ItemLeibie.setTypeface(Gapp.getFaceHsgbw3());
		listItemView.ItemMemo.setTypeface(Gapp.getFaceHsgbw3());
		listItemView.ItemExportMoney.setTypeface(Gapp.getFaceHsgbw3());

		
		// Tests the text just set, so a missing or empty ItemExportDateShow both hide linex; the
		// else branch is needed because a reused row may have been hidden before.
		if ( listItemView.ItemExportDateShow.getText().toString().equals("") )
		{
			listItemView.linex.setVisibility(View.GONE); 
		}
		else
		{
			listItemView.linex.setVisibility(View.VISIBLE); 		
		}
		
		return convertView;
	}

}
