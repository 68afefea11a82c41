/*
 * Shows one label column's books in a ListView that pages itself from the server as the user
 * scrolls. The factory puts the label and an optional serializable column child into the
 * arguments, and onCreate reads them back. onCreateView builds the list with a LoadingFooter, and
 * onActivityCreated seeds the shared data list from the child and attaches the adapter, so data
 * and adapter exist only after that step. Scrolling to the bottom fetches up to LOAD_COUNT more
 * books by offset and appends them, while the footer state acts as the paging lock. The host
 * activity can replace the list through updateList, set the footer through updateState, and
 * supplies the column id through setColumn.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dataAdapter.BookListAdapter;
import com.renroro.app.reader.model.bean.ChildLabelColumnData;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.TestViewPagerActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.widget.LoadingFooter;

import brirozo.app.kdbook.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签分栏目
 */
public class LabelColumPageFragment extends BaseFragment{
    final String TAG = LabelColumPageFragment.class.getSimpleName();
    TestViewPagerActivity mActivity;
    ListView lv;
    String temp_userid;

    /**
     * Initial column content taken from the arguments; it is read only once, to seed data in
     * onActivityCreated.
     */
    LabelColumnData.ColumnChild oldData;
    String label;
    String columngName;
    /**
     * Page size: sent as labelListNum, and a reply shorter than this marks the end of the column.
     */
    final int LOAD_COUNT = 20;
    BookListAdapter adapter;
    /**
     * Backs the adapter; it is created in onActivityCreated, so it is null until the view and
     * activity setup have run.
     */
    List<LabelColumnData.Book> data;

    String columnChildId;
    LoadingFooter mLoadingFooter;
    private int mPage = 1;
    /**
     * Stores the label and, only when non-null, the child under "label" and "child"; onCreate
     * reads the same keys, so the two must stay in step.
     */
    public static LabelColumPageFragment newInstance(String label,Serializable child) {
        final LabelColumPageFragment fragment = new LabelColumPageFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("label", label);
        if(child!=null){
            bundle.putSerializable("child", child);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Copies the two keys from another bundle; a missing child comes back null and is left out of
     * the new arguments.
     */
    public static LabelColumPageFragment newInstance(final Bundle bundle) {
        return newInstance(bundle.getString("label"),bundle.getSerializable("child"));
    }
    @Override
    public void onInflate(Activity activity, AttributeSet attrs,
                          Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TestViewPagerActivity or this cast throws ClassCastException; its
        // application field supplies the network type checked before each request.
        mActivity = (TestViewPagerActivity)getActivity();
        label = getArguments().getString("label");
        if(getArguments().getSerializable("child")!=null){
            oldData = (LabelColumnData.ColumnChild) getArguments().getSerializable("child");
        }
    }

    /**
     * 加载更多
     */
    private  void  loadNextPage(){
        // Offline no page is asked for and the footer stays Idle, so a scroll once the network
        // is back loads it.
        if (mActivity.application.getNetworkType() == 0) {
            return;
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        loadData(mPage + 1);
    }
    /**
     * Positional placeholders filled by loadData: label, column child id, page size, start offset,
     * user id, cver and a manifest meta value.
     */
    public final String url = "http://reader.app.example/android2/book/getChildColumnData.jsp?labelId=%1$s&columnChildId=%2$s&labelListNum=%3$s&labelStart=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";
    private void loadData(final int page) {
        // The start offset is the current number of books, not the page argument; with 40 books
        // loaded, labelStart=40 asks for the next 20 from there.
        String reqUrl = String.format(url, label, columnChildId, LOAD_COUNT, data.size(), StorageUtils.getUserLoginInfo(getActivity(), "user_id"),CommonUtil.getCverInfo(getActivity()),CommonUtil.getMetaValue(getActivity(),"KONGAD_APPKEY"));
        Log.e(TAG,"reqUrl:"+reqUrl);
        if(mActivity.application.getNetworkType()!= 0){
            GsonRequest<ChildLabelColumnData> request = new GsonRequest<ChildLabelColumnData>(
                    reqUrl, ChildLabelColumnData.class, null,
                    new Response.Listener<ChildLabelColumnData>() {
                        @Override
                        public void onResponse(ChildLabelColumnData childLabelColumnData) {
                            // Any ret other than "0000" adds nothing and returns the footer to
                            // Idle, so that scrolling can retry the request.
                            if ("0000".equals(childLabelColumnData.ret)) {
                                data.addAll(childLabelColumnData.getColumnChildList());
                                adapter.notifyDataSetChanged();

                                // A short batch ends paging: 20 books back keeps the footer Idle
                                // for another scroll, 13 back sets TheEnd so onScroll stops
                                // asking.
                                if (childLabelColumnData.getColumnChildList().size() < LOAD_COUNT) {
                                    LogUtil.e(TAG,"LoadingFooter.State.TheEnd::+"+childLabelColumnData.getColumnChildList().size()+" <"+LOAD_COUNT);
                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                                } else {
                                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                                }

                            } else {
                                Toast.makeText(mActivity, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or parse failures reset the footer to Idle in the same way as a bad
                    // ret, leaving the next scroll to retry.
                    Toast.makeText(mActivity, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
                }
            });
            executeRequest(request);
        }else{
            Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no list or footer is built and the parent's view is returned.
        if (container == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(R.layout.fragment_column_tab_page, container,false);
        lv = (ListView) view.findViewById(R.id.lv);
        mLoadingFooter = new LoadingFooter(getActivity());
        lv.setSelector(getResources().getDrawable(R.drawable.btn_book_item_d));
        // The footer counts as a list item, so totalItemCount in onScroll and the clicked position
        // both include it.
        lv.addFooterView(mLoadingFooter.getView());
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loading keeps a second request from firing while a reply is pending; TheEnd
                // stops paging once the column is exhausted.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // 判断是否滚动到底部
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                if(loadMore){
                    // Skips lists holding only header and footer rows or an empty adapter; with 20
                    // books plus the footer, totalItemCount is 21 and paging starts once first
                    // visible plus visible count reaches 21.
                    if (totalItemCount != 0 && totalItemCount != lv.getHeaderViewsCount() + lv.getFooterViewsCount() && adapter.getCount() > 0) {
                        loadNextPage();
                    }
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 点击底部加载视图时没有对应的书
                if(position < 0 || position >= data.size()){
                    return;
                }
                // Sets the application-wide static cc before opening the book screen: the label
                // appended to Constant.CC_LABEL_PAGE, or an empty string when there is no label.
                if(label!=null){
                    PocketreadingApplication.cc= Constant.CC_LABEL_PAGE+label;
                }else{
                    PocketreadingApplication.cc="";
                }
                LabelColumnData.Book bk = data.get(position);
                String bookId = bk.getBookId();
                Intent mIntent = new Intent(getActivity(), BookInfoActivity.class);
                mIntent.putExtra("bookId", bookId);
                getActivity().startActivity(mIntent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        temp_userid= StorageUtils.getUserLoginInfo(getActivity(),"user_id");
        data = new ArrayList<LabelColumnData.Book>();
        // Seeds the list from the argument child when it carries a book list; otherwise the list
        // starts empty.
        if(oldData!=null&&oldData.getColumnChildList()!=null){
            data.addAll(oldData.getColumnChildList());
        }
        adapter = new BookListAdapter(getActivity(),data,R.layout.book_item_layout);
        lv.setAdapter(adapter);
        // An empty start sets TheEnd at once, so scrolling requests nothing until updateList or
        // updateState sets the footer back to Idle.
        if(data.size()==0){
            LogUtil.e(TAG,"LoadingFooter.State.TheEnd:::data.size()==0");
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }
    /**
     * 更新列表
     */
    public void updateList(List< LabelColumnData.Book> list){
        // Calls before onActivityCreated are ignored, because the adapter and data list do not
        // exist yet.
        if(adapter!=null){
            data.clear();
            data.addAll(list);
            if(data.size()==0){
                LogUtil.e(TAG,"LoadingFooter.State.TheEnd:::data.size()==0--updateList");
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            }else{
                LogUtil.e(TAG,"LoadingFooter.State.TheEnd:::data.size()!!!=0--updateList");
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
            adapter.notifyDataSetChanged();
            // Jumps back to the first row, since the new list replaces the old one rather than
            // extending it.
            lv.setSelection(0);
        }
    }

    /**
     * 更新底部状态
     */
    public void updateState(int size){
        // With size 20, 12 books sets TheEnd and 20 or more sets Idle; an empty list always ends
        // paging, and a null data list falls to Idle.
        if(data!=null&& (data.size()==0 || data.size()<size)){
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }else{
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }
    public void setColumn(String columnID){
        // loadData reads this on each request as the columnChildId parameter, so it should be set
        // before the first scroll load.
        this.columnChildId = columnID;
    }



}
