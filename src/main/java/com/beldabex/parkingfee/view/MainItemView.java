/*
 * Compound row that inflates main_item into itself and fills its icon, title and description from
 * the MainItemView XML attributes, with setters to change them from code later.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class MainItemView extends RelativeLayout{
	/**图标*/
	ImageView view_icon;
	/**标题*/
	TextView view_title;
	/**描述*/
	TextView view_describe;
	
	public MainItemView(Context context) {
		this(context,null);
	}
	public MainItemView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}
	public MainItemView(Context context,AttributeSet attrs,int defAttr) {
		super(context,attrs,defAttr);
		/**
		 * 导入布局
		 */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this layout, which is what
		// lets initTyped find them with findViewById.
		inflater.inflate(R.layout.main_item, this);
		/**
		 * 获得我们所定义的自定义样式属性
		 */
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainItemView);
		initTyped(a);
	}

	/**
	 * 初始化运用自定义属性 
	 */
	private void initTyped(TypedArray a) {
		view_title =(TextView)findViewById(R.id.item_title);
		view_describe = (TextView)findViewById(R.id.item_describe);
		view_icon =(ImageView)findViewById(R.id.item_icon);
		// 下标2：标题
		String title = a.getString(R.styleable.MainItemView_item_title);
		if(!TextUtils.isEmpty(title)){
			view_title.setText(title);
		}
		// 下标0：描述
		String describle = a.getString(R.styleable.MainItemView_item_describe);
		if(!TextUtils.isEmpty(describle)){
			view_describe.setText(describle);
		}
		// 下标1：图标
		int icon = a.getResourceId(R.styleable.MainItemView_item_icon, -1);
		if(icon!=-1){
			view_icon.setImageResource(icon);
		}
		// Recycling returns the TypedArray for reuse, so it must come after every read.
		a.recycle();
	}
	/**
	 *@param resId 图片
	 */
	public void setImgResource(int resId) {
		// The null checks make each setter do nothing if the layout lacks that id.
		if (view_icon!=null) {
			view_icon.setImageResource(resId);
		}
	}
	/**
	 *@param title 标题
	 */
	public void setTitle(CharSequence title) {
		if (view_title!=null) {
			view_title.setText(title);
		}
	}
	/**
	 *@param describle 描述
	 */
	public void setDescrible(CharSequence describle) {
		if (view_describe!=null) {
			view_describe.setText(describle);
		}
	}
}
