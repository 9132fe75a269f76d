/*
 * Runs the search page: a horizontal list of hot words, a text box with a done button, and a
 * history list saved as one comma-joined string in preferences. init loads the hot words by
 * splitting the stored value on "&&". lazyLoad reloads the history each time the page is shown.
 * searchData rejects empty text, moves the term to the front of the stored history and opens
 * SearchDetailActivity with it. The clean button removes the stored history and empties the list,
 * and HotAdapter reports taps through OnItemClickListener.
 */
package com.bravezo.miaomiaoquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravezo.miaomiaoquan.R;
import com.bravezo.miaomiaoquan.SearchDetailActivity;
import com.bravezo.miaomiaoquan.base.BaseFragment;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.bravezo.miaomiaoquan.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends BaseFragment {


    private RecyclerView recyclerViewHot;
    //里面有标签，有热门搜索
    private LinearLayout layoutHot;

    //本地保存的历史搜索记录
    private MyListView lvHistory;
    private TextView tvDone;
    private EditText etSearch;

    private HotAdapter hotAdapter;
    private MyAdapter historyAdapter;

    private List<String> historyList;
    private List<String> hotList;

    private Button mCleanBtn;


    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ((TextView)view.findViewById(R.id.navbar_title)).setText("搜索");
        ((ImageView)view.findViewById(R.id.navbar_image_left)).setVisibility(View.GONE);
        recyclerViewHot = (RecyclerView) view.findViewById(R.id.recycle_build_search_hot);
        layoutHot = (LinearLayout) view.findViewById(R.id.layout_hot);
        lvHistory = (MyListView) view.findViewById(R.id.lv_search_history);
        tvDone = (TextView)view.findViewById(R.id.tv_done);
        etSearch = (EditText)view.findViewById(R.id.search_goods);
        mCleanBtn = (Button)view.findViewById(R.id.clean_history);
        // The done button and the clean button share one listener that dispatches on the view id.
        tvDone.setOnClickListener(onClickListener);
        mCleanBtn.setOnClickListener(onClickListener);
        init();
        return view;
    }

    private void init() {

        // With the default value the split yields two hot words; a stored "a&&b&&c" would yield
        // [a, b, c] in that order.
        String hotwords = (String)SPUtils.get(getContext(),Constants.HOTWORD,"大闸蟹&&手机壳");

        hotList = new ArrayList<>();

        String[] harray = hotwords.split("&&");

        Collections.addAll(hotList, harray);

        hotAdapter = new HotAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // The horizontal orientation makes the hot words scroll sideways in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewHot.setLayoutManager(manager);
        recyclerViewHot.setAdapter(hotAdapter);
        // Registered right after setAdapter and before the first layout pass, so onBindViewHolder
        // sees a non-null listener and attaches click handlers.
        hotAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String word = hotList.get(position);
                searchData(word);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_done:
                    // The text is passed as typed; searchData itself rejects empty input.
                    String s = etSearch.getText().toString();
                    searchData(s);

                    break;

                case R.id.clean_history:
                    SPUtils.remove(getContext(),Constants.SEARCH_HISTORY);

                    // A fresh empty list replaces the adapter's list. The null branch covers a
                    // clean tap before lazyLoad has created the adapter.
                    historyList = new ArrayList<>();
                    if(historyAdapter==null){
                        historyAdapter = new MyAdapter(historyList);
                        lvHistory.setAdapter(historyAdapter);
                    }else{
                        historyAdapter.list = historyList;
                        historyAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 跳转到搜索细节页面，需要按照格式更新保存历史记录
     */

    private void searchData(String data)
    {
        // A rejected search neither touches the history nor opens the detail page.
        if(CommonUtils.stringIsEmpty(data)){
            Toast.makeText(getActivity(),"搜索文字不能为空",Toast.LENGTH_SHORT).show();
        }else{

            // History is stored newest first as a comma-separated string, e.g. "b,a,c".
            String records = (String)SPUtils.get(getContext(),Constants.SEARCH_HISTORY,"");

            if(CommonUtils.stringIsEmpty(records)){

                SPUtils.put(getContext(),Constants.SEARCH_HISTORY,data);

            }else {

                // Worked example: records "b,a,c" and data "a" give tmplist [a, b, a, c]. The
                // buffer starts as "a,", the loop skips each "a", appends b and c, and yields
                // "a,b,c," which is trimmed to "a,b,c". So the term moves to the front without
                // repeating.
                String[] harray = records.split(",");

                List<String> tmplist = new ArrayList<>();

                Collections.addAll(tmplist, harray);

                tmplist.add(0, data);

                StringBuffer sb = new StringBuffer();
                sb.append(data).append(",");

                // Only the first ten entries of tmplist are scanned, and index 0 is the new term.
                // The saved history therefore holds at most ten terms, and older ones drop off the
                // end.
                for (int i = 0; i < tmplist.size() && i < 10; i++) {

                    if (!tmplist.get(i).equals(data)) {
                        sb.append(tmplist.get(i));
                        sb.append(",");
                    }
                }

                // The buffer always ends with a comma because data was appended with one first, so
                // dropping the last character is always valid.
                String newrecord = sb.substring(0, sb.length() - 1);
                SPUtils.put(getContext(), Constants.SEARCH_HISTORY, newrecord);

            }

            // The search is recorded before navigation, so the history shows the term when this
            // page is next displayed.
            Intent it = new Intent();
            it.putExtra("searchData",data);
            it.setClass(getActivity(),SearchDetailActivity.class);
            startActivity(it);
        }
    }

    /**
     * Reads the fragment's hotList directly, so the count and labels follow whatever init loaded.
     */
    class HotAdapter extends RecyclerView.Adapter<HotAdapter.MyViewHolder> {

        private OnItemClickListener onItemClickListener;
        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.onItemClickListener=onItemClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_hot, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final HotAdapter.MyViewHolder holder, int position) {

            holder.tv.setText(hotList.get(position));
            if (onItemClickListener != null) {

                holder.itemView.setOnClickListener(new View.OnClickListener() {// 为ItemView设置监听器
                    @Override
                    public void onClick(View v) {
                        // Reads the position when the tap happens, not the bound position, so the
                        // index matches hotList even if items have shifted since binding.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {// 为ItemView设置监听器
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return hotList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv_hot);
            }
        }


    }

    /**
     * History list adapter. Callers replace its list field and then call notifyDataSetChanged to
     * show new data.
     */
    class MyAdapter extends BaseAdapter {

        List<String> list;

        public MyAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history,parent,false);
            TextView textView = (TextView) view.findViewById(R.id.tv_history);
            textView.setText(list.get(position));
            return view;
        }
    }

    /**
     * 每次显示界面就从本地查询历史记录显示下
     */
    @Override
    protected void lazyLoad() {

        // Reloads history every time the page is shown. An empty stored value gives no rows.
        String records = (String)SPUtils.get(getContext(),Constants.SEARCH_HISTORY,"");

        // Splitting "" gives a one-element array holding the empty string, so the emptiness check
        // below keeps that value out of historyList.
        historyList = new ArrayList<>();

        String[] hisarray = records.split(",");

        if(!CommonUtils.stringIsEmpty(records)){
            Collections.addAll(historyList,hisarray);
        }

        if(historyAdapter==null){
            historyAdapter = new MyAdapter(historyList);
            lvHistory.setAdapter(historyAdapter);
        }else{
            historyAdapter.list = historyList;
            historyAdapter.notifyDataSetChanged();
        }

        // The listener reads the historyList field at tap time, so after a clean or reload the
        // index refers to the list currently shown.
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String data = historyList.get(i);

                searchData(data);

            }
        });

    }

    /**
     * Callback used by HotAdapter to report taps and long presses by adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
