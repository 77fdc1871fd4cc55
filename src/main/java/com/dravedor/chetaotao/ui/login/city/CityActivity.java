/*
 * Lets the user pick a city either from a server-supplied list or from the province found by Baidu
 * location. On create it restores the saved city id, starts the location client and requests the
 * city list. The list arrives through cityHandler, which fills the adapter. Picking a list entry
 * (city_els) or tapping the located province (onClick) writes the city id and name into
 * StaticValues and the "carshare" preferences. The screen then opens MainActivity when started
 * with type "start", or otherwise sets result 888, and finishes. Location fixes fill gpsCity
 * directly, or through reverse geocoding when the fix has no usable province.
 */
package com.dravedor.chetaotao.ui.login.city;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.login.CityData;
import com.dravedor.chetaotao.logic.response.login.CityPage;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 选择城市页1
 */
public class CityActivity extends ProgressActivity implements
		View.OnClickListener,OnGetGeoCoderResultListener{
	// 返回
	private ImageView backButton;
	// 标题
	private TextView titleText,gpsCity;
	private Context mContext;
	// 城市列表
	private ListView cityLv;
	private List<CityData> list;
	// 城市基础页
	private CityPage cityPage;
	// 城市基础数据
	private CityData cityData;
	private final int sinaWeibo = 1;
	private final int tenxunWeibo = 2;
	// 活动类型，注册or预约
	private final String PURPOSE = "purpose";
	private String wel = "tt";
	// 注册
	private final int pur_rege = 1;
	// 找回密码
	private final int pur_for = 2;
	// 修改手机号
	private final int pur_nph = 3;
	private int istopersonal = 0;
	/**
	 * Empty unless the intent carries a "type" extra; only "start" leads to MainActivity after a
	 * choice.
	 */
	private String type = "";
	private CityAdapter cityAdapter;
	//百度地图
	LocationClient mLocClient;
	/**
	 * Receives every fix from mLocClient once it is registered in InitViews.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true;
    GeoCoder mSearch = null;
    /**
     * Always dismisses the progress dialog first. On CITYCODESUCCESS, msg.obj is cast to the city
     * list, and an empty or null list hides the ListView.
     */
    public Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DismissDialog();
			switch (msg.what) {
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
            case HandlerValues.LOGINFAIL:
                ToastManager.ShowToast(mContext,  mContext.getString(R.string.network_loginfail));
                break;
			case HandlerValues.CITYCODESUCCESS:
				list = (List<CityData>) msg.obj;
				if (list != null && list.size() != 0) {
					cityLv.setVisibility(View.VISIBLE);
					cityAdapter = new CityAdapter(mContext, list);
					cityAdapter.addEListener(city_els);
					cityLv.setAdapter(cityAdapter);
					// Expands the ListView to the height of all its rows because it sits inside a
					// ScrollView. The scroll to top is posted so it runs after that layout pass;
					// otherwise the view may open scrolled down.
					SharedPreferencesUtil.setListViewHeightBasedOnChildren(cityLv);
					scrollView.post(new Runnable() {
				        public void run() {
				            scrollView.scrollTo(0, 0);
				        }
				    });
			        gpsCity.setEnabled(true);
				}
				else {
					cityLv.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs when an adapter entry is chosen. It stores the entry's id and name both in StaticValues
	 * and in preferences, so later launches restore them in onCreate.
	 */
	E_Listener city_els = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			cityData = (CityData) e.getObject();
			StaticValues.cityId = cityData.getId();
			 SharedPreferences.Editor editor = mContext
	    		     .getSharedPreferences("carshare", Context.MODE_PRIVATE).edit();
	            editor.putString("cityId", cityData.getId());
	            editor.putString("cityName", cityData.getName());
	            // commit writes synchronously, so the choice is saved before finish.
	            editor.commit();
	             StaticValues.cityName=cityData.getName();
			if(type.equals("start")){
				startActivity(new Intent(mContext,MainActivity.class));
			}else{
				// Result 888 tells the calling screen that a city was chosen.
				setResult(888);
			}
			finish();
		}
	};
	ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cityLv = (ListView) findViewById(R.id.lv);
		mContext = this;
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		if(getIntent().getExtras()!=null){
			Bundle b= getIntent().getExtras();
			type = b.getString("type");
		}
		// Restores the last saved city id, or keeps the current one if none was saved. A GPS tap
		// with no list match keeps this value.
		StaticValues.cityId=mContext.getSharedPreferences("carshare", Context.MODE_PRIVATE).getString(
				"cityId", StaticValues.cityId);
		InitViews();
	}

	@Override
	public void InitViews() {
		gpsCity = (TextView) findViewById(R.id.gps_city);
		// Shows the province from an earlier location fix at once, before this screen's client
		// reports.
		if(StaticValues.addressName!=null&&!StaticValues.addressName.equals("")){
			gpsCity.setText(StaticValues.addressName);
		}
		gpsCity.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("城市选择");
		backButton.setOnClickListener(this);
		// 地图定位
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
	    LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        // A 5000 ms scan span makes the client report repeatedly. Each fix can rewrite gpsCity
        // until onDestroy stops the client.
        option.setScanSpan(5000);
        option.setPriority(1); 
        mLocClient.setLocOption(option);
        mLocClient.start();
		InitDate();
	}

	/**
	 * 访问网络
	 */
	public void InitDate() {
		// Starts loading the city list alongside location. onClick relies on list being set by
		// this request's success branch.
		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
				.frontCityFramEntity();
		StartNetRequest(parameter, ConnectionConstant.CITYCODEREQUEST,
				cityHandler, mContext);
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
		    finish();
		    break;
		    // 点击gps获得的城市
		    case R.id.gps_city:
		    // Taps are ignored until the city list has loaded, while the placeholder text is
		    // still shown and when no city could be found.
		    if (list != null&&!gpsCity.getText()
					.toString().equals("正在定位城市...")&&!gpsCity.getText()
					.toString().equals("无法获取当前所在城市")) {
		    String cityName =gpsCity.getText().toString();
		    //通过获得的gps城市和城市list匹配 取到ID及data
		    for(int i=0;i<list.size();i++){
		    	// Only the first two characters of the located name are compared with list names.
		    	// For example, 北京市 matches an entry named 北京, and the first match wins.
		    	if(cityName.substring(0, 2).equals(list.get(i).getName())){
	                StaticValues.cityId = String.valueOf(list.get(i).getId());
		    	    break;
		    	}
		    }
		    // The saved name is the full located text, not the matched list name. Without a match,
		    // cityId keeps the value restored in onCreate.
		    StaticValues.cityName=cityName;
		    System.out.println("StaticValues.cityId"+StaticValues.cityId);
		    SharedPreferences.Editor editor = mContext
    		     .getSharedPreferences("carshare", Context.MODE_PRIVATE).edit();
            editor.putString("cityId", StaticValues.cityId);
            editor.putString("cityName", StaticValues.cityName);
            editor.commit();
		    if(type.equals("start")){
				//主页
				startActivity(new Intent(mContext,MainActivity.class));
			}else{
				setResult(888);
			}
		finish();
	    }
		break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        // A null fix is skipped, leaving gpsCity and the stored coordinates as they were.
	        if (location == null)
	            return;
	        isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
                // Coordinates from each fix are kept as strings in StaticValues for other screens.
                StaticValues.lat = String.valueOf(location.getLatitude());
                StaticValues.lng = String.valueOf(location.getLongitude());
                StaticValues.addressName=location.getProvince();
                // A missing province, or the text "null null", falls back to reverse geocoding at
                // the same point. Its answer arrives in onGetReverseGeoCodeResult.
                if(StaticValues.addressName!=null&&!StaticValues.addressName.equals("")&&!StaticValues.addressName.equals("null null")){
    		    	gpsCity.setText(location.getProvince());	
    		        gpsCity.setEnabled(true);
		        }else{
		    		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		        }
	    } 

	    public void onReceivePoi(BDLocation poiLocation) {
	    }
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failed or empty lookup shows the placeholder that onClick treats as not
			// selectable.
			if (result == null
	                || result.error != SearchResult.ERRORNO.NO_ERROR||result.getAddress().equals("")) {
				gpsCity.setText("无法获取当前所在城市");
	              return;
	    	}else{
	    	    // The province from the reverse geocode is stored in addressName, so it is shown
	    	    // at once the next time this screen opens.
	    	    StaticValues.addressName=result.getAddressDetail().province;
		    	gpsCity.setText(result.getAddressDetail().province);
		        gpsCity.setEnabled(true);
	    	}
	}
	@Override
	protected void onPause() {
	    super.onPause();
	}
	@Override
    protected void onResume(){
        super.onResume();
    }
	@Override
    protected void onDestroy() {
		// Releasing the geocoder and stopping the location client keeps further callbacks from
		// touching this destroyed screen's views.
		mSearch.destroy();
        mLocClient.stop();
		super.onDestroy();
	}
}
