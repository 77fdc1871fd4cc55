/*
 * Lists the user's chat conversations page by page and opens a chat when one is tapped. InitData
 * requests a page when a refresh is pending, the list is shorter than the server's total, or the
 * list is empty. allNewsHandler merges the reply into the shared list, replacing it for a first
 * page or a refresh and appending otherwise. addReplaceData builds the list view on first use,
 * attaching pull-to-refresh (which reloads page 1) and a scroll listener that asks for the next
 * page at the bottom, and it adds or keeps the load-more footer. Returning from ChatActivity with
 * result 888 also reloads from page 1.
 */
package com.dravedor.chetaotao.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.message.MessageData;
import com.dravedor.chetaotao.logic.response.message.MessagePage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MessageActivity extends StartRequestActivity implements View.OnClickListener {
    private TextView titleText;
    private View loadView;
    private Context mContext;
    private LinearLayout linearLayout_loading_ptv;
    private MyListView listView;
    private List<MessageData> list;// 列表
    /**
     * Built once in addReplaceData over list; its item events go to rls.
     */
    private MessageAdapter CiceleFriendAdapter;
    private TextView noNews;
    private String imgs;
    private MessageData messageData;
    private MessagePage messagePage;
    private ImageView back;
    private Button btnOK;
    /**
     * Server's total item count from the last successful page. InitData and addReplaceData compare
     * list.size() with it to decide whether more pages remain.
     */
    private int totalCount = 0;
    /**
     * Page to request next. The scroll listener raises it, a refresh resets it to 1, and a failed
     * load-more lowers it again.
     */
    private int pageNo = 1;
    private String community;
    /**
     * When set, the next CHATRECENTSUCCESS result clears the list instead of appending. It is reset
     * as soon as that result is handled, or when the request fails.
     */
    boolean shuaxin = false;
    /**
     * Blocks a second page load while one is pending. It is cleared in addReplaceData when data
     * arrives, and in the handler when the request fails.
     */
    boolean isLoadingMore = false;
    /**
     * Whether the load-more footer is attached. loadMoreProgressbar is created with the footer, so
     * it is only touched while this is true.
     */
    boolean isAddFootView = false;
    private ProgressBar loadMoreProgressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.gossip);
        linearLayout_loading_ptv = (LinearLayout) findViewById(R.id.linearLayout_loading_ptv);
        list = new ArrayList<MessageData>();
        noNews = (TextView) findViewById(R.id.no_news_text);
        InitView();
        // list is empty here, so InitData sends the first request whenever a token is set.
        InitData();
    }

    public void InitView() {
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("消 息");
    }

    public Handler allNewsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A failed request leaves the list as it is: a failed refresh does not make a later
            // page replace it, and a failed load-more lets the next scroll ask for that page again.
            if (msg.what <= HandlerValues.DATAFORMATEERROR || msg.what == HandlerValues.COLLECTIONNEWSFAIL) {
                shuaxin = false;
                if (isLoadingMore) {
                    isLoadingMore = false;
                    // pageNo goes back only while above 1, so page 1 never becomes page 0.
                    if (pageNo > 1)
                        pageNo--;
                    if (isAddFootView)
                        loadMoreProgressbar.setVisibility(View.GONE);
                }
            }
            switch (msg.what) {
                case HandlerValues.CHATRECENTSUCCESS:
                    messagePage = (MessagePage) msg.obj;
                    noNews.setVisibility(View.GONE);
                    noNews.setText("暂无相关消息");
                    // totalCount is updated before the list changes, so addReplaceData below
                    // compares against the new total.
                    totalCount = messagePage.getTotalCount();
                    if (shuaxin) {
                        shuaxin = false;
                        list.clear();
                    }
                    if (isLoadingMore) {
                        // The footer is dropped here and put back in addReplaceData only while
                        // list is still shorter than totalCount, so it disappears after the last
                        // page.
                        removeFootView();
                    }
                    if (totalCount <= 0) {
                        linearLayout_loading_ptv.setVisibility(View.GONE);
                    }
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // A first page replaces the contents. clear and addAll keep list as the same
                    // object that addReplaceData handed to the adapter.
                    if (messagePage.isFirstPage()) {
                        if (list != null) {
                            list.clear();
                            list.addAll(messagePage.getList());
                            addReplaceData();
                        } else {
                            list = messagePage.getList();
                        }
                    } else {
                        if (list != null) {
                            list.addAll(messagePage.getList());
                            addReplaceData();
                        }
                    }
                    // If the merge leaves no items, the empty-state text shows and the footer is
                    // removed.
                    if (list == null || list.size() == 0) {
                        noNews.setVisibility(View.VISIBLE);
                        removeFootView();
                    } else {
                        if (CiceleFriendAdapter == null) {
                            addReplaceData();
                        } else {
                            CiceleFriendAdapter.notifyDataSetChanged();
                        }
                    }
                    messagePage.isLastPage();
                    break;
                case HandlerValues.NETWORK_ERROR:
                    ToastManager.NetWorkErrorToast(mContext);
                    noNews.setVisibility(View.VISIBLE);
                    noNews.setText("网络错误,请下拉刷新..");
                    linearLayout_loading_ptv.setVisibility(View.GONE);
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Building the list view even without data attaches the pull-to-refresh
                    // listener, which is the retry path the error text points to.
                    addReplaceData();
                    removeFootView();
                    break;
                case HandlerValues.NETWORK_TIMEOUT_ERROR:
                    ToastManager.TimeutToast(mContext);
                    break;
                case HandlerValues.UNKNOWNERROR:
                case HandlerValues.HTTPERROR:
                case HandlerValues.DATAFORMATEERROR:
                case HandlerValues.COLLECTIONNEWSFAIL:
                    ToastManager.ErrorRequestToast(mContext);
                    noNews.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private void InitData() {
        // Example: with totalCount 25 and 20 items held, a request goes out; with 25 held, one is
        // sent only for a refresh. Without a token nothing is sent.
        if ((shuaxin || list.size() < totalCount || list.size() == 0)
                && StaticValues.token != null) {
            // 刷新中、未加载完或尚无数据时请求
            System.out.println("--------------66666666666");
            List<NameValuePair> parameter = RequestEntityFactory.getInstance()
                    .InforChatRecentListFramEntity(pageNo, ConnectionConstant.PAGESIZE,
                            StaticValues.token);
            StartNetRequest(parameter, ConnectionConstant.CHATCHATRECENTREQUEST, allNewsHandler, mContext);
        }

    }

    /**
     * Sets up the list view on the first call. On every call it clears isLoadingMore, attaches the
     * footer while more items remain and refreshes the adapter. It runs after each merged page and
     * after a network error.
     */
    private void addReplaceData() {
        if (listView == null) {
            listView = (MyListView) findViewById(R.id.message_listview);

            listView.setDividerHeight(3);
            CiceleFriendAdapter = new MessageAdapter(mContext, list);
            linearLayout_loading_ptv.setVisibility(View.GONE);
            if (list.size() < totalCount) {
                addFootView();
            }
            CiceleFriendAdapter.addEListener(rls);
            listView.setAdapter(CiceleFriendAdapter);
            CiceleFriendAdapter.notifyDataSetChanged();
            listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The pull-down work runs off the main thread: after a 1000 ms pause it marks
                    // a refresh, resets pageNo to 1 and sends the request. allNewsHandler later
                    // replaces the list with the reply.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            System.out.println("刷新");
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shuaxin = true;
                            pageNo = 1;
                            InitData();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // onPostExecute runs on the main thread after doInBackground returns,
                            // so views can be touched here.
                            CiceleFriendAdapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                            StaticValues.isShowHeadLoadView = true;
                        }
                    }.execute(new Void[]{null, null, null});
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    StaticValues.isShowHeadLoadView = false;

                    // isShowHeadLoadView is false while scrolling and becomes true only at the
                    // first position, where the list is held at position 0.
                    if (view.getFirstVisiblePosition() == 0) {
                        System.out.println("aaaaaaaaaaaaaaaaaa"
                                + "+view.getLastVisiblePosition()"
                                + view.getLastVisiblePosition());
                        StaticValues.isShowHeadLoadView = true;
                        view.setSelection(0);
                    }

                    // 滚动到底部时加载下一页
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadingMore) {
                        isLoadingMore = true;

                        if (isAddFootView) {
                            loadMoreProgressbar.setVisibility(View.VISIBLE);

                        }

                        // pageNo is raised and the request sent on a new thread; if the request
                        // fails, the handler lowers pageNo again.
                        new Thread() {
                            @Override
                            public void run() {
                                pageNo++;
                                InitData();
                            }
                        }.start();
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {

                }
            });

        }
        // Cleared on every call, so each merged page lets the next scroll to the bottom load
        // another.
        isLoadingMore = false;
        // addFootView returns early when the footer is already attached, so repeated calls attach
        // it only once.
        if (list.size() < totalCount) {
            addFootView();
        }
        CiceleFriendAdapter.refresh();
    }

    protected void addFootView() {
        if (!isAddFootView) {
            try {
                // If inflating or attaching throws, the error is printed and isAddFootView stays
                // false, so a later call tries again.
                loadView = getLayoutInflater().inflate(R.layout.ui_add_more_view, null);
                loadMoreProgressbar = (ProgressBar) loadView
                        .findViewById(R.id.progressBar_loading);
                listView.addFooterView(loadView);
                isAddFootView = true;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    protected void removeFootView() {
        if (isAddFootView) {
            // The flag changes only when removeFooterView reports that the view was removed.
            if (listView.removeFooterView(loadView)) {
                isAddFootView = false;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 888 comes from ChatActivity's back button. The refresh flag and pageNo 1 make the
        // reply replace the whole list.
        switch (resultCode) {
            case 888:
                shuaxin = true;
                pageNo = 1;
                InitData();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    E_Listener rls = new E_Listener() {
        @Override
        public void demoEvent(E_Event e) {
            messageData = (MessageData) e.getObject();
            e.getSource();
            // Only taps reported with source "convertView" open a chat, and only with a member.
            if (e.getSource().toString().equals("convertView") && messageData.getToMemberField() != null) {
                Intent intent = new Intent();
                // The conversation's count is subtracted from the shared StaticValues.chatCount.
                // ChatActivity checks this value on start, and at 0 or below it calls chatImgGone.
                int num = messageData.getCount();
                StaticValues.chatCount = StaticValues.chatCount - num;
                intent.setClass(mContext, ChatActivity.class);
                // ChatActivity reads this extra as a MemberField and uses its uid as the chat
                // partner.
                intent.putExtra("messageData",
                        messageData.getToMemberField());
                intent.putExtra("community", community);
                // Started for a result so that the 888 result from ChatActivity's back button
                // reaches onActivityResult.
                startActivityForResult(intent, 888);
            }
        }
    };

}
