/*
 * Shows a book's reward-giving users in a list and fetches more of them as the user scrolls to the
 * bottom. The book id comes in through the fragment arguments, and the reward type is set from
 * outside. The `data` list backs the adapter and is filled either wholesale by `updateList` or in
 * pages by `loadData`. The loading footer's state decides whether a scroll may start a request:
 * only Idle lets one through. Each successful page response, `updateList` and `updateState` all
 * reset that state.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.dataAdapter.FollowersListAdapter;
import com.renroro.app.reader.model.bean.RewardsChildListRes;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.response.beans.BookRewardsBeanResp;
import com.renroro.app.reader.ui.FollowersViewPagerActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.widget.LoadingFooter;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

public class FollowersPageFragment extends BaseFragment {
    final String TAG = FollowersPageFragment.class.getSimpleName();
    // 实际请求参数
    public final String url = "http://reader.example/android2/book/getRewardChildUserList.jsp?bookId=%1$s&rewardsType=%2$s&rewardsListNum=%3$s&rewardsStart=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";
    /**
     * Page size sent as rewardsListNum; a response with fewer rows than this marks the list as
     * finished.
     */
    final int LOAD_COUNT = 5;
    // 当前显示的页码
    private int mPage = 1;
    ListView lv;
    /**
     * Loading or TheEnd here blocks every scroll-triggered request, so this state is what prevents
     * duplicate or pointless fetches.
     */
    LoadingFooter mLoadingFooter;

    FollowersListAdapter adapter;
    /**
     * Backs the adapter directly; its size is used as the rewardsStart offset of the next request.
     */
    List<BookRewardsBeanResp> data;
    // 前面传过来的书籍的id
    String bookId;
    /**
     * Not part of the arguments; until setRewardsType is called it is null, which String.format
     * writes into the URL as "null".
     */
    String rewardsType;
    FollowersViewPagerActivity mActivity;
    // 临时的用户id
    String temp_userid;

    /**
     * 创建打赏用户列表页
     */
    public static FollowersPageFragment newInstance(String str_bookid) {
        // The id is kept in the arguments bundle so onCreate can read it back, including after the
        // fragment is recreated.
        FollowersPageFragment fragment = new FollowersPageFragment();
        Bundle args = new Bundle();
        args.putString("bookId", str_bookid);
        fragment.setArguments(args);
        return fragment;
    }

    public static FollowersPageFragment newInstance(Bundle b) {
        // Only the "bookId" key is read; anything else in the bundle is dropped.
        String str_bookid = b.getString("bookId");
        return newInstance(str_bookid);
    }



    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a FollowersViewPagerActivity or this cast throws; its application field
        // supplies the network type checked before loading.
        mActivity = (FollowersViewPagerActivity) getActivity();
        bookId = getArguments().getString("bookId");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // With no container the base class view is returned, and neither the list nor the footer
        // is set up.
        if (container == null) {
            v = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            v = inflater.inflate(R.layout.fragment_column_tab_page, container, false);

            lv = (ListView) v.findViewById(R.id.lv);
            mLoadingFooter = new LoadingFooter(getActivity());
            // The footer is added here, before onActivityCreated calls setAdapter, the order older
            // ListView versions require.
            lv.addFooterView(mLoadingFooter.getView());
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 是否到达底部
                    if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }

                    // Example: 5 rows plus the footer give totalItemCount 6; firstVisibleItem 2
                    // plus visibleItemCount 4 reach 6, so a page loads. A list holding only the
                    // footer has totalItemCount equal to the header and footer count and does not
                    // load.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount != lv.getHeaderViewsCount() + lv.getFooterViewsCount() &&
                            adapter.getCount() > 0) {
                        loadNextPage();
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        temp_userid = StorageUtils.getUserLoginInfo(getActivity(), "user_id");
        // The list and adapter only exist from this point, so updateList calls made earlier are
        // ignored.
        data = new ArrayList<>();
        adapter = new FollowersListAdapter(getActivity(), data, R.layout.followers_item);
        lv.setAdapter(adapter);

        // A new list starts at TheEnd, so scrolling fetches nothing until updateList supplies
        // rows.
        if (data.size() == 0) {
            LogUtil.e(TAG, "LoadingFooter.State.TheEnd:::data.size()==0");
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }


    /**
     * load next page
     */
    private void loadNextPage() {
        // Offline no page is asked for and the footer stays Idle, so a scroll once the network
        // is back loads it.
        if (mActivity.application.getNetworkType() == 0) {
            return;
        }
        // Switching to Loading before the request makes onScroll return early while this request
        // is in flight.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        loadData(mPage + 1);
    }


    /**
     * 加载数据，从已有数据的条数开始
     */
    private void loadData(int page) {
        // The offset is taken from data.size(), not from a page number. Example: with 10 rows
        // shown, this asks for 5 rows starting at 10.
        final String request_url = String.format(url, bookId, rewardsType, LOAD_COUNT, data.size(), StorageUtils.getUserLoginInfo(getActivity(), "user_id"), CommonUtil.getCverInfo(getActivity()), CommonUtil.getMetaValue(getActivity(), "KONGAD_APPKEY"));
        // Offline, only a toast is shown and the footer state is not changed.
        if (mActivity.application.getNetworkType() != 0) {
            executeRequest(new GsonRequest<RewardsChildListRes>(request_url,
                    RewardsChildListRes.class, null,
                    new Response.Listener<RewardsChildListRes>() {
                        @Override
                        public void onResponse(RewardsChildListRes response) {
                            // Any other ret code returns the footer to Idle, so that scrolling
                            // can retry.
                            if ("0000".equals(response.ret)) {
                                data.addAll(response.getRewardsChildList());
                                adapter.notifyDataSetChanged();
                                // Example: 3 rows returned is fewer than 5, so the footer becomes
                                // TheEnd; exactly 5 rows sets it back to Idle.
                                if (response.getRewardsChildList().size() < LOAD_COUNT) {
                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                                } else {
                                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                                }
                            } else {
                                mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or parse error the user gets a toast and the footer returns to
                    // Idle, so the next scroll to the bottom tries again.
                    Toast.makeText(mActivity, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
                }
            }));

        } else {
            Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Replaces all rows at once. An empty list sets the footer to TheEnd and any other list sets
     * it to Idle, then the view jumps back to the top.
     */
    public void updateList(List<BookRewardsBeanResp> books) {
        if (adapter != null) {
            data.clear();
            data.addAll(books);
            if (data.size() == 0) {
                LogUtil.e(TAG, "LoadingFooter.State.TheEnd:::data.size()==0--updateList");
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                LogUtil.e(TAG, "LoadingFooter.State.TheEnd:::data.size()!!!=0--updateList");
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
            adapter.notifyDataSetChanged();
            lv.setSelection(0);
        }
    }


    /**
     * temp_token works as a row threshold. Example: 3 rows with a token of 5 gives TheEnd, and 5
     * rows gives Idle. While data is still null, the footer is set to Idle.
     */
    public void updateState(int temp_token) {
        if (mLoadingFooter != null) {
            if (data != null && (data.size() == 0 || data.size() < temp_token)) {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }

    }

    /**
     * The value goes into the rewardsType query parameter, so it must be set before the first page
     * request.
     */
    public void setRewardsType(String rewardsType) {
        this.rewardsType = rewardsType;
    }
}
