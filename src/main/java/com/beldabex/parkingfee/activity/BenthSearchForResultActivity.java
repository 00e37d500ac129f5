/*
 * Lets the user type a berth search keyword or pick one from a stored history list, and hands the
 * choice back to the calling activity as the "keyword" extra with RESULT_OK. The history is kept
 * in private SharedPreferences as one comma-joined string, newest first, and mirrored in
 * searchHistory, which the list adapter shows. initSearchHistory loads that string once from
 * onCreate. After that, save and clearAll change the stored string and the in-memory list together
 * so the two stay in step.
 */
package com.beldabex.parkingfee.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.SearchRecordsAdapter;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：输入搜索内容
 */
public class BenthSearchForResultActivity extends Activity implements View.OnClickListener{
    private Button back_btn;
    private EditText editSearch;
    private Button btSearch;
    private ListView listSearch;
    private TextView tvClean;
    /**
     * initSearchHistory replaces this list once with the loaded one; after that it is only changed
     * in place, so the object given to SearchRecordsAdapter stays the one that changes.
     */
    private List<String> searchHistory = new ArrayList<String>();
    private SearchRecordsAdapter myAdapter;
    private SharedPreferences mSharePreference;
    private static final String PRE_SEARCH_HISTORY = "pre_search_history";
    private static final String SEARCH_HISTORY = "search_history";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benth_search_result_layout);
        ParkApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }
    private void initEvent() {
        btSearch.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        // Loading history needs mSharePreference, tvClean and listSearch, which initView must set
        // first.
        initSearchHistory();
    }

    private void initView() {
        //head title
        TextView textView = (TextView) findViewById(R.id.head_title);
        textView.setText("泊位搜索");

        back_btn = (Button) findViewById(R.id.back_btn);
        editSearch = (EditText) findViewById(R.id.search_edit);
        btSearch = (Button) findViewById(R.id.search_btn);
        listSearch = (ListView) findViewById(R.id.lv_history);
        tvClean = (TextView) findViewById(R.id.clear_all_tv);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        mSharePreference = this.getSharedPreferences(PRE_SEARCH_HISTORY, Activity.MODE_PRIVATE);
    }

    /**
     * 点击事件侦听器
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            // The keyword is returned even when empty; save stores nothing in that case.
            case R.id.search_btn:
                String keyword = editSearch.getText().toString();
                Intent in = new Intent();
                in.putExtra("keyword",keyword);
                setResult(Activity.RESULT_OK,in);
                save(keyword);
                finish();
                break;
            case R.id.clear_all_tv:
                clearAll();
                break;
        }
    }

    /**
     * Removes the stored key and empties the in-memory list, then notifies the adapter so the list
     * view clears.
     */
    private void clearAll() {
        SharedPreferences.Editor editor = mSharePreference.edit();
        editor.remove(SEARCH_HISTORY);
        editor.commit();
        searchHistory.clear();
        myAdapter.notifyDataSetChanged();
        tvClean.setText("暂无搜索历史记录");
    }

    public void save(String msg) {
        String oldText = mSharePreference.getString(SEARCH_HISTORY, "");
        SharedPreferences.Editor editor = mSharePreference.edit();
        TagUtil.showLogDebug(oldText);
        if (!TextUtils.isEmpty(msg)) {
            // contains tests for a substring of the whole stored string; a new keyword is put in
            // front, so "A" on empty history stores "A,", and split later drops the trailing empty
            // piece.
            if (!oldText.contains(msg)) {
                editor.putString(SEARCH_HISTORY, msg + "," + oldText);
                editor.commit();
                searchHistory.add(0, msg);
            } else {
                Iterator<String> it=searchHistory.iterator();
                while(it.hasNext()){
                    String x=it.next();
                    if(x.equals(msg)){
                        it.remove();
                    }
                }
                searchHistory.add(0, msg);
                String newMSg = listToString(searchHistory, ',');
                TagUtil.showLogDebug(newMSg);
                editor.putString(SEARCH_HISTORY, newMSg);
                editor.commit();
            }
        }
    }

    /**
     * Empty or missing history leaves searchHistory as its initial empty list, and the label shows
     * the no-history text.
     */
    private void initSearchHistory() {
        String history = mSharePreference.getString(SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(history)) {
            List<String> list = new ArrayList<>();
            // split drops trailing empty pieces, so "A,B," yields the entries A and B.
            for (Object o : history.split(",")) {
                list.add((String) o);
            }
            searchHistory = list;
        }
        if(searchHistory.size()>0)
        {
            tvClean.setText("清除搜索历史记录");
        }else
        {
            tvClean.setText("暂无搜索历史记录");
        }
        // The adapter is built only after searchHistory is reassigned, so it receives the loaded
        // list rather than the empty initial one.
        myAdapter = new SearchRecordsAdapter(this, searchHistory);
        listSearch.setAdapter(myAdapter);
        listSearch.setSelector(R.color.gray);
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a history item returns it directly without calling save, so its place in
                // the stored order does not change.
                String keyword = searchHistory.get(position);
                Intent in = new Intent();
                in.putExtra("keyword",keyword);
                setResult(Activity.RESULT_OK,in);
                finish();
            }
        });
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the separator between entries but not after the last one, so [B, A] gives "B,A" and an
     * empty list gives "".
     */
    private String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
