/*
 * Backs an expandable account-history list. Each group row shows a title with income and expense
 * totals, and each child row shows one transaction with an icon, label, time and signed amount.
 * Group data is a list of strings per group and child data a list of Object lists per group, both
 * read by fixed index and kept by reference from the constructor. getGroupView and getChildView
 * share the tempView, groupHolder, childHolder, gdata and cdata fields, which every call
 * overwrites. These fields carry nothing from one call to the next.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.MathsUtil;

import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ChildViewHolder childHolder;
	private GroupViewHolder groupHolder;
	
	/**
	 * Per group: index 0 is the title, shown with "/" turned into "-", index 1 is the income total
	 * and index 2 is the expense total.
	 */
	public List<List<String>> groupDatas;
	/**
	 * childDatas.get(g).get(c) is one transaction. The indexes read are 0 for the time, 1 for the
	 * place, 2 for the type code, 3 for the amount and 6 for a value shown in parentheses after
	 * the place.
	 */
	public List<List<List<Object>>> childDatas;
	public View.OnClickListener onclickListener;
	private View.OnLongClickListener onLongClick;
	
	String emptyText = "";
	
    private LayoutInflater mInflater = null;  
	
   private View tempView;
	
	public ExpandListAdapter(Context ct, List<List<String>> gdatas,
			List<List<List<Object>>> cDatas ,View.OnClickListener onclick,View.OnLongClickListener onlongclick) {           
		context = ct;  
		mInflater = LayoutInflater.from(ct); 
		this.groupDatas = gdatas;
		this.childDatas = cDatas;
		this.onclickListener = onclick;
		this.onLongClick = onlongclick;
		
	}

	public void addGroup(List<String> gdata) {
	}

	public void delGroup(int groupIndex) {
	}

	public void delChild(int groupIndex, int childIndex) {
		if(childDatas != null && childDatas.get(groupIndex).size()>childIndex) {
		}
	}
	@Override
	public int getGroupCount() {
		// A null groupDatas yields zero groups, so the list simply shows nothing.
		return groupDatas != null ? groupDatas.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// A null childDatas, a child list shorter than the group list, or a null entry for this
		// group all count as zero children rather than throwing.
		if(childDatas !=null && childDatas.size()>groupPosition && childDatas.get(groupPosition) != null) {
			count = childDatas.get(groupPosition).size();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupDatas != null ? groupDatas.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Scratch fields overwritten on each bind call. They only hold the current row's data while
	 * that call runs.
	 */
	List<String> gdata;  
	List<Object> cdata;
    
	@Override   
    public View getGroupView(final int groupPosition,  boolean isExpanded,  
            View convertView,  ViewGroup parent) {   
    	  
    	if(convertView!=null)   
        {   
    		  tempView=convertView;   
        }   
        else   
        	tempView=mInflater.inflate(R.layout.explist_group_item, parent,false);
        
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // only for newly inflated views.
        groupHolder=(GroupViewHolder)tempView.getTag();  
        if(groupHolder==null)  
        {  
        	groupHolder=new GroupViewHolder();
        	groupHolder.nameTextView = (TextView)tempView.findViewById(R.id.group_nametime);
        	groupHolder.incomeTextView = (TextView)tempView.findViewById(R.id.group_recode);
        	groupHolder.expendTextView = (TextView)tempView.findViewById(R.id.group_expend);
            tempView.setTag(groupHolder);   
        }  
        
        gdata = groupDatas.get(groupPosition);   
        
		groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "-"));
		// Income and expense are shown as received after the label and currency sign, without
		// passing through MathsUtil.formatMoneyData as child amounts do.
		groupHolder.incomeTextView.setText("入账：￥"+gdata.get(1));
		groupHolder.expendTextView.setText("支出：￥"+gdata.get(2));
		
        return tempView;   
    } 
   
    
	@Override
	public View getChildView(final int groupPosition,  int childPosition,
			boolean isLastChild, View convertView,
			ViewGroup parent) {
    	
		if(convertView!=null)   
    	{   
    		  tempView=convertView;   
    	}   
        else   
        	tempView=mInflater.inflate(R.layout.explist_child_item, parent,false);
    	
		// A newly built holder is used right away and is stored in the tag only at the end of the
		// method, after binding.
		childHolder=(ChildViewHolder)tempView.getTag();  
		
		if(childHolder==null)  
		{  
			childHolder=new ChildViewHolder();
	        childHolder.child_img = (ImageView)tempView.findViewById(R.id.child_img);
	        childHolder.child_place = (TextView)tempView.findViewById(R.id.child_place);
		    childHolder.child_time = (TextView)tempView.findViewById(R.id.child_time);
		    childHolder.child_money = (TextView)tempView.findViewById(R.id.child_money);
		} 
		
        // The type code at index 2 picks the icon and label: 1 recharge, 2 fee refund, 3 back
        // payment, 4 payment, 5 renewal, 6 cancellation, 7 transfer, 8 refund. For codes 2 to 8, a
        // non-empty place at index 1 is appended together with index 6; for example, code 4 with
        // place "P" and extra "X" shows "缴费-P(X)". A code outside 1 to 8 sets neither icon nor
        // label, so the view keeps what it showed before.
        cdata = childDatas.get(groupPosition).get(childPosition);
        if (cdata.get(2).toString().equals("1")) {
        	childHolder.child_img.setBackgroundResource(R.drawable.rechage);
			childHolder.child_place.setText("充值");
		} else if (cdata.get(2).toString().equals("2")) {
			childHolder.child_img.setBackgroundResource(R.drawable.refund);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("退费");
			} else {
				childHolder.child_place.setText("退费-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		} else if (cdata.get(2).toString().equals("3")) {
			childHolder.child_img.setBackgroundResource(R.drawable.payback);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("补缴");
			} else {
				childHolder.child_place.setText("补缴-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		}else if (cdata.get(2).toString().equals("4")) {
			childHolder.child_img.setBackgroundResource(R.drawable.normalpark);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("缴费");
			} else {
				childHolder.child_place.setText("缴费-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		}else if (cdata.get(2).toString().equals("5")) {
			childHolder.child_img.setBackgroundResource(R.drawable.renew);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("续费");
			} else {
				childHolder.child_place.setText("续费-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		}else if (cdata.get(2).toString().equals("6")) {
			childHolder.child_img.setBackgroundResource(R.drawable.destroy_usericon);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("注销");
			} else {
				childHolder.child_place.setText("注销-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		}else if (cdata.get(2).toString().equals("7")) {
			childHolder.child_img.setBackgroundResource(R.drawable.getothericon);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("转账");
			} else {
				childHolder.child_place.setText("转账-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		}else if (cdata.get(2).toString().equals("8")) {
			childHolder.child_img.setBackgroundResource(R.drawable.back_moneyicon);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("退款");
			} else {
				childHolder.child_place.setText("退款-"+cdata.get(1).toString()+"("+cdata.get(6).toString()+")");
			}
		}

		// Every "/" in the time at index 0 becomes "-". String.replace is literal here, while the
		// group title uses the regex replaceAll, which gives the same result for this pattern.
		childHolder.child_time.setText(cdata.get(0).toString().replace("/", "-"));
		// Only codes 1 and 2 show the amount without a sign. Every other code, including unknown
		// ones, gets a leading minus before the amount formatted by MathsUtil.formatMoneyData.
		if (cdata.get(2).toString().equals("1") || cdata.get(2).toString().equals("2")) {
			childHolder.child_money.setText(MathsUtil.formatMoneyData(cdata.get(3).toString()));
		} else {
			childHolder.child_money.setText("-" + MathsUtil.formatMoneyData(cdata.get(3).toString()));
		}
		
        // Tagging after binding lets the next reuse of this view skip the holder setup and its
        // findViewById calls.
        tempView.setTag(childHolder);
        return tempView;
	}
    
    public class GroupViewHolder {   
        private TextView nameTextView;
        private TextView incomeTextView;
        private TextView expendTextView;
    }
    
    public class ChildViewHolder {   
        private ImageView child_img;
        private TextView child_place;
        private TextView child_time;
        private TextView child_money;
    }
}
