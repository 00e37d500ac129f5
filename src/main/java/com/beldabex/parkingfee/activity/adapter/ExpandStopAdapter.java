/*
 * Backs an expandable parking-history list. Each group row shows a title and a parking count, and
 * each child row shows one parking session's day, place, time and status. Group and child data are
 * nested lists kept by reference from the constructor and read by fixed index. getGroupView and
 * getChildView share the tempView, holder, gdata and cdata fields, which each call overwrites.
 * Group binding is wrapped in a catch-all that returns null when anything throws.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.MathsUtil;

import java.util.List;

public class ExpandStopAdapter extends BaseExpandableListAdapter {

	private ChildViewHolder childHolder;
	private GroupViewHolder groupHolder;
	
	/**
	 * Per group: index 0 is the title, shown with "/" turned into "-", and index 1 is the number
	 * of parking sessions.
	 */
	public List<List<String>> groupDatas;
	/**
	 * Per session: index 0 is a timestamp the day is cut from, 1 and 2 are start and end times, 4
	 * and 3 are joined into the place, 5 is the status code and 6 is shown in parentheses.
	 */
	public List<List<List<Object>>> childDatas;
	private View.OnClickListener onclickListener;
	private View.OnLongClickListener onLongClick;
	
    private LayoutInflater mInflater = null;  
	
   private View tempView;
	
	public ExpandStopAdapter(Context ct, List<List<String>> gdatas,
			List<List<List<Object>>> cDatas ,View.OnClickListener onclick,View.OnLongClickListener onlongclick) {           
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
		// A null groupDatas counts as no groups instead of throwing.
		return groupDatas != null ? groupDatas.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Returns zero children when childDatas is null, too short for this group, or holds null
		// for it.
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
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	List<String> gdata;  
	List<Object> cdata;
    
	@Override   
    public View getGroupView(final int groupPosition,  boolean isExpanded,  
            View convertView,  ViewGroup parent) {   
    	// Any exception during inflation or binding is caught here and the method falls through to
    	// return null. An example is a group list with fewer than two entries, which makes
    	// gdata.get(1) throw.
    	try{
    	  
    	if(convertView!=null)   
        {   
    		  tempView=convertView;   
        }   
        else   
        	tempView=mInflater.inflate(R.layout.explist_stop_group_item, parent,false);
        
        // A reused view already holds its GroupViewHolder, so the text views are looked up only
        // once per inflated view.
        groupHolder=(GroupViewHolder)tempView.getTag();  
        if(groupHolder==null)  
        {  
        	groupHolder=new GroupViewHolder();
        	groupHolder.nameTextView = (TextView)tempView.findViewById(R.id.group_namestop);
        	groupHolder.countTextView = (TextView)tempView.findViewById(R.id.group_expendstop);
            tempView.setTag(groupHolder);   
        }  
        
        gdata = groupDatas.get(groupPosition);   
        
		groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "-"));
		groupHolder.countTextView.setText("停车次数："+gdata.get(1));
        return tempView;   
    }catch(Exception e)
    {
    	e.getMessage();
    }
    	return null;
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
        	tempView=mInflater.inflate(R.layout.explist_stop_child_item, parent,false);
    	
		// A new holder is filled and used at once, and is attached to the view only after binding
		// at the end of the method.
		childHolder=(ChildViewHolder)tempView.getTag();  
		
		if(childHolder==null)  
		{  
			childHolder=new ChildViewHolder();
	        childHolder.stopchild_day = (TextView)tempView.findViewById(R.id.stopchild_day);
		    childHolder.stopchild_place = (TextView)tempView.findViewById(R.id.stopchild_place);
		    childHolder.stopchild_time = (TextView)tempView.findViewById(R.id.stopchild_time);
		    childHolder.stopchild_status = (TextView)tempView.findViewById(R.id.stopchild_status);
		} 
        cdata = childDatas.get(groupPosition).get(childPosition);
        
        // Status at index 5: "4" means completed and uses its own color, "3" means awaiting back
        // payment, "2" means awaiting refund, and anything else is shown as in progress. The first
        // three show start and end times, each passed through MathsUtil.TimeFormatMin and joined
        // by "-". The in-progress branch shows only the start and never reads index 2. Each branch
        // sets text, color and time, so a reused row keeps none of its earlier status.
        if(cdata.get(5).toString().equals("4")){
        	childHolder.stopchild_status.setText("已完成");
        	childHolder.stopchild_status.setTextColor(Color.parseColor("#9ca0a8"));
        	childHolder.stopchild_time.setText(MathsUtil.TimeFormatMin(cdata.get(1).toString()) + "-"
                    + MathsUtil.TimeFormatMin(cdata.get(2).toString())); 
        }else if(cdata.get(5).toString().equals("3")){
        	childHolder.stopchild_status.setText("待补缴");
        	childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
        	childHolder.stopchild_time.setText(MathsUtil.TimeFormatMin(cdata.get(1).toString()) + "-"
                    + MathsUtil.TimeFormatMin(cdata.get(2).toString())); 
        }else if(cdata.get(5).toString().equals("2")){
        	childHolder.stopchild_status.setText("待退费");
        	childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
        	childHolder.stopchild_time.setText(MathsUtil.TimeFormatMin(cdata.get(1).toString()) + "-"
                    + MathsUtil.TimeFormatMin(cdata.get(2).toString())); 
        }else{
        	childHolder.stopchild_status.setText("进行中");
        	childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
        	childHolder.stopchild_time.setText(MathsUtil.TimeFormatMin(cdata.get(1).toString())); 
        }

		// Takes the text between the last "/" and the last space of index 0 and appends 日, so
		// "a/b/15 08:30" gives "15日". The value needs both characters, with the space after the
		// last slash, or substring throws StringIndexOutOfBoundsException.
		childHolder.stopchild_day.setText(cdata.get(0).toString().substring(cdata.get(0).toString().lastIndexOf("/")+1, cdata.get(0).toString().lastIndexOf(" "))+"日");
		// The place is index 4, a dash, then index 3, followed by index 6 in parentheses. For
		// example, "A", "B" and "C" at indexes 4, 3 and 6 give "A-B(C)". A null at any of these
		// indexes throws on toString.
		childHolder.stopchild_place.setText(cdata.get(4).toString()+"-"+cdata.get(3).toString()+"(" + cdata.get(6).toString() + ")");
						
        // Storing the holder after binding lets the next reuse of this view skip the findViewById
        // lookups.
        tempView.setTag(childHolder);
        return tempView;
	}
    
    public class GroupViewHolder {   
        private TextView nameTextView;
        private TextView countTextView;
    }
    
    public class ChildViewHolder {   
        private TextView stopchild_time;
        private TextView stopchild_place;
        private TextView stopchild_day;
        private TextView stopchild_status;
    }
}
