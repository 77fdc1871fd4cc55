/*
 * Shows the signed-in user's cars and lets the user add, edit or act on one. InitData sends the
 * list request with StaticValues.token, and allNewsHandler takes the reply. The handler either
 * builds a fresh MyCarAdapter or shows an empty or error text. Row events from the adapter reach
 * rls, which opens MyCarAddActivity, or sends a request for the tapped car through the same
 * handler. A result code of 888 from the opened screen and a PHONESUCCESS reply both reload the
 * list by calling InitData again.
 */
package com.dravedor.chetaotao.ui.community.mycar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
import com.dravedor.chetaotao.logic.response.community.mycar.MyCarData;
import com.dravedor.chetaotao.logic.response.community.mycar.MyCarPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的座驾
 *
 */
public class MyCarActivity extends ProgressActivity implements
		View.OnClickListener {
    private Context mContext;

    private ImageView back, btnOK;
    private TextView titleText, noNews;
    private MyListView listView;
    private View loadView;
    boolean shuaxin = false;
    boolean isLoadingMore = false;// 正在加载
    boolean isAddFootView = false;// 是否已经添加假FootView

    private List<String> imgs;
    private String community;
    private List<MyCarData> list; // 座驾集合
    private MyCarAdapter myCarAdapter;
    private int totalCount = 0;
    private int pageNo = 1; // 请求第几页
    private MyCarData myCarData;
    private MyCarPage myCarPage;
    private LinearLayout linearLayout_loading_ptv; // 正在加载中
    private ProgressBar loadMoreProgressbar; // 正在加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_car);
        mContext = this;
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 一开始就隐藏软键盘
        // Both list-result branches and the network-error branch hide this indicator; the other
        // errors and the timeout leave it showing.
        linearLayout_loading_ptv = (LinearLayout) findViewById(R.id.linearLayout_loading_ptv);
        list = new ArrayList<MyCarData>();
        noNews = (TextView) findViewById(R.id.no_news_text);
        listView = (MyListView) findViewById(R.id.message_listview);
        InitView();
        InitData();
    }

    public void InitView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的座驾");
        btnOK = (ImageView) findViewById(R.id.btnOK);
        btnOK.setImageResource(R.drawable.add_current);
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setOnClickListener(this);
    }

    private void InitData() {
        System.out.println("--------------66666666666");
        // Only the token goes into the request; the reply is handled by allNewsHandler, which was
        // created on the main thread.
        List<NameValuePair> parameter = RequestEntityFactory.getInstance()
                .InforMyCarListFramEntity(StaticValues.token);
        this.StartNetRequest(parameter, ConnectionConstant.MYCARLISTREQUEST,
                allNewsHandler, mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.btnOK:
                Intent i=new Intent();
                i.setClass(mContext, MyCarAddActivity.class);
                // Type 0 asks MyCarAddActivity for a new car; the edit path in rls sends type 1
                // together with the car.
                i.putExtra("type", 0);
                startActivityForResult(i, 888);
                break;
            default:
                break;
        }
    }
    public Handler allNewsHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply dismisses the progress dialog first, whatever its outcome.
            DismissDialog();
            switch (msg.what) {
                case HandlerValues.MYCARSUCCESS:
                    // msg.obj replaces the list field; a null or empty list shows the empty-state
                    // text and hides the list view.
                    list = (List<MyCarData>) msg.obj;
                    if (list == null || list.size() == 0) {
                        linearLayout_loading_ptv.setVisibility(View.GONE);
                        noNews.setText("暂无座驾，点右上角添加");
                        noNews.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        linearLayout_loading_ptv.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built on every successful load. The listener must be
                        // attached again each time, or the adapter drops every row event.
                        myCarAdapter = new MyCarAdapter(mContext, list);
                        myCarAdapter.addEListener(rls);
                        listView.setAdapter(myCarAdapter);
                        noNews.setVisibility(View.GONE);
                        // Called after setAdapter, so the helper sees the new rows.
                        SharedPreferencesUtil.setListViewHeightBasedOnChildren(listView);
                    }
                    break;
                case HandlerValues.UNKNOWNERROR:
                case HandlerValues.HTTPERROR:
                case HandlerValues.DATAFORMATEERROR:
                // These failures only show the text view; its wording stays whatever it held
                // before, and the loading indicator stays visible.
                case HandlerValues.COLLECTIONNEWSFAIL:
                    ToastManager.ErrorRequestToast(mContext);
                    noNews.setVisibility(View.VISIBLE);
                    break;
                // A timeout only toasts and leaves every view as it was.
                case HandlerValues.NETWORK_TIMEOUT_ERROR:
                    ToastManager.TimeutToast(mContext);
                    break;
                case HandlerValues.NETWORK_ERROR:
                    ToastManager.NetWorkErrorToast(mContext);
                    noNews.setVisibility(View.VISIBLE);
                    noNews.setText("网络错误");
                    linearLayout_loading_ptv.setVisibility(View.GONE);
                    // Unlike the other errors, this keeps the list visible, so rows from an
                    // earlier load stay on screen under the error text.
                    if(listView != null){
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
                case HandlerValues.PHONESUCCESS:
                    // Success reloads the whole list so the rows reflect the server's new state.
                    ToastManager.ShowToast(mContext, "座驾设置成功");
                    InitData();
                    break;
                case HandlerValues.PHONEFAIL:
                    // The failure text comes from StaticValues.description, not from msg.
                    ToastManager.ShowToast(mContext,
                            StaticValues.description);
                    break;
            }

        }
    };
    /**
     * Receives row events from MyCarAdapter. The source is the string "convertView" for a row tap
     * and the tapped View for the image button, and that is how the two cases are told apart.
     */
    E_Listener rls = new E_Listener() {
        public void demoEvent(E_Event e) {
            myCarData = (MyCarData) e.getObject();
            e.getSource();
            if (e.getSource().toString().equals("convertView")) {
                Intent intent = new Intent();
                intent.setClass(mContext, MyCarAddActivity.class);
                intent.putExtra("myCarData", myCarData);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 888);
            } else {
                // Image-button case: shows the progress dialog and sends the car id and token to
                // MYCARSETDEFAULTCARREQUEST. allNewsHandler dismisses the dialog when the reply
                // comes.
                ShowDialog(mContext);
                List<NameValuePair> parameterDelete = RequestEntityFactory.getInstance()
                        .InforMyCarDeleteFramEntity(StaticValues.token, myCarData.getId());
                System.out.println("caocaocao" + myCarData.getId());
                StartNetRequest(parameterDelete, ConnectionConstant.MYCARSETDEFAULTCARREQUEST,
                        allNewsHandler, mContext);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. The list reloads only when the opened screen
        // sets result code 888; any other result, including a cancel, leaves it as is.
        switch (resultCode) {
            case 888:
                InitData();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
