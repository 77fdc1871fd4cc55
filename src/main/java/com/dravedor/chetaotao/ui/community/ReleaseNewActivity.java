/*
 * Screen for composing a community topic post from text, a category, optional photos and an
 * optional place name. onCreate may launch the camera at once, depending on StaticValues.release,
 * and then InitView wires the views and, when location is enabled, starts Baidu location, whose
 * first fix fills location_name directly or through reverse geocoding. Photos arrive through
 * onActivityResult or GridAdapter.loading into the static Bimp lists; saveMyBitmap re-encodes each
 * one into the cache directory and appends its path to StaticValues.strlist, which is what
 * ReleaseData uploads. Submitting runs ReleaseData, and releaseHandler ends the screen with result
 * 888 on success. Because the Bimp and StaticValues collections are static, their contents outlive
 * any one instance of this activity.
 */
package com.dravedor.chetaotao.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.community.baidumap.GeoCoderDemo;
import com.dravedor.chetaotao.ui.uicomponent.picture.Bimp;
import com.dravedor.chetaotao.ui.uicomponent.picture.FileUtils;
import com.dravedor.chetaotao.ui.uicomponent.picture.PhotoActivity;
import com.dravedor.chetaotao.ui.uicomponent.picture.PictureActivity;
import com.dravedor.chetaotao.util.HttpClientUtil;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Implements both listeners itself, so view clicks arrive in onClick and geocoder answers arrive
 * in onGetReverseGeoCodeResult.
 */
public class ReleaseNewActivity extends ProgressActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	private TextView btnOk, title;
	private ImageView back, img_btn_add;
	private Context mContext;
	private EditText edit_content,edit_subject;
	private DisplayMetrics dm;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Path of the most recently captured or picked photo, set in onActivityResult.
	 */
	private File picture;
	private String picturePath;
	private RelativeLayout baidu_btn,baidu_add;
	private TextView release_type_0,release_type_1,release_type_2,release_type_3,release_type_4;
	private  TextView location_name;
	private  LinearLayout repLiner;
	/**
	 * District and street text built on the first location fix; set to the locating placeholder
	 * when reverse geocoding fails.
	 */
	private String locationName = "";
	private ImageView outBtn;
	private ImageView img;
	private Bitmap mBitmap;
	File file;
	String filename;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Only the first location callback is used, even though the client keeps reporting every 5000
	 * ms.
	 */
	boolean isFirstLoc = true;

	private Bitmap bitmap = null;
	/**
	 * Path relative to external storage; every use prefixes the storage directory and a "/",
	 * giving paths with doubled slashes, which file paths accept.
	 */
	String cacheDir;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// For a package named "a.b" this gives "/Android/data/a.b/cache/checlub/", and the
		// directory is created before any camera intent points into it.
		cacheDir = "/Android/data/" + mContext.getPackageName() + "/cache/checlub/";
		// 相机只能把照片写进已有的目录
		new File(Environment.getExternalStorageDirectory() + "/" + cacheDir).mkdirs();

		setContentView(R.layout.release_new);
		// The upload list starts empty on every entry; the Bimp lists are not cleared here.
		StaticValues.strlist.clear();
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);

		// release 0 opens the camera immediately, 1 does nothing extra, and 2 hides the photo grid
		// for a text-only post; because strlist was just cleared, the nine-photo check always
		// passes here.
		if (StaticValues.release == 0) {
			if (StaticValues.strlist.size() < 9) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 根据文件地址创建文件
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(
								Environment.getExternalStorageDirectory() + "/"
										+ cacheDir + "/", "temp" + photoIndex + ".jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOHRAPH);
			} else {
				Toast.makeText(mContext, "你最多只能选择9张照片", Toast.LENGTH_LONG)
						.show();
			}

		} else if (StaticValues.release == 1) {

		}
		else if(StaticValues.release == 2){
			noScrollgridview.setVisibility(View.GONE);
		}

		getLocation();

		InitView();
	}

	/**
	 * 初始化界面
	 */
	public void InitView() {

		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts the background loader, which processes any Bimp.drr paths past Bimp.max and then
		// refreshes the grid.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at index bmp.size() is the trailing add cell and opens the picture
				// chooser; any other cell opens PhotoActivity for that index with request 999,
				// which refreshes the grid on return.
				if (position == Bimp.bmp.size()) {
					showDialogPic();
				} else {
					Intent intent = new Intent(ReleaseNewActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivityForResult(intent, 999);
				}
			}
		});

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("发布话题");

		btnOk = (TextView) findViewById(R.id.btnOK);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);

		release_type_0 = (TextView) findViewById(R.id.release_type0);
		release_type_1 = (TextView) findViewById(R.id.release_type1);
		release_type_2 = (TextView) findViewById(R.id.release_type2);
		release_type_3 = (TextView) findViewById(R.id.release_type3);
		release_type_4 = (TextView) findViewById(R.id.release_type4);
		release_type_0.setOnClickListener(this);
		release_type_1.setOnClickListener(this);
		release_type_2.setOnClickListener(this);
		release_type_3.setOnClickListener(this);
		release_type_4.setOnClickListener(this);
		
		edit_content = (EditText) findViewById(R.id.edit_content);
		
		outBtn = (ImageView) findViewById(R.id.out_btn);
		outBtn.setOnClickListener(this);
		
		location_name = (TextView) findViewById(R.id.location_name);

		baidu_add = (RelativeLayout) findViewById(R.id.baidu_add);
		baidu_add.setOnClickListener(this);

		baidu_btn = (RelativeLayout) findViewById(R.id.baidu_btn);
		baidu_btn.setVisibility(View.GONE);
		baidu_btn.setOnClickListener(this);

		// 地址
		if (StaticValues.locationBoolean) {
			baidu_btn.setVisibility(View.VISIBLE);
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);

			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// bd09ll asks for latitude and longitude in Baidu's own coordinate system, which is
			// what LatLng and reverse geocoding expect here.
			option.setCoorType("bd09ll");
			option.setScanSpan(5000);
			option.setAddrType("all");
			mLocClient.setLocOption(option);
			mLocClient.start();
		} else {
			baidu_add.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each category tap sets fid to its digit, highlights that tab and clears the other four;
		// fid is sent with the post.
		switch (v.getId()) {
		case R.id.release_type0:
			fid = "0";
			release_type_0.setBackgroundResource(R.drawable.ic_stat_17);
			release_type_1.setBackgroundDrawable(null);
			release_type_2.setBackgroundDrawable(null);
			release_type_3.setBackgroundDrawable(null);
			release_type_4.setBackgroundDrawable(null);
			break;
		case R.id.out_btn:
			// Persists the off state so the next visit does not start location updates.
			SharedPreferences.Editor editor = mContext.getSharedPreferences(
					"carshare", Context.MODE_PRIVATE).edit();
			StaticValues.locationBoolean = false;
			editor.putBoolean("locationBoolean", StaticValues.locationBoolean);
			editor.commit();
			location_name.setText("");
			baidu_btn.setVisibility(View.GONE);
			baidu_add.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_photo_add:// 用相机添加图片
			// The nine-photo limit counts saved paths in strlist, not bitmaps in Bimp.
			if (StaticValues.strlist.size() < 9) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 根据文件地址创建文件
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(
								Environment.getExternalStorageDirectory() + "/"
										+ cacheDir + "/", "temp" + photoIndex + ".jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOHRAPH);
			} else {
				Toast.makeText(mContext, "你最多只能选择9张照片", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_album_add:// 本地添加图片
			// Uses request 999, so the only follow-up is adapter.update, which picks up whatever
			// PictureActivity added to Bimp.drr.
			startActivityForResult(new Intent(mContext, PictureActivity.class), 999);
			break;
		case R.id.btn_address:
			Intent i = new Intent();
			i.setClass(mContext, GeoCoderDemo.class);
			// GeoCoderDemo's answer is matched in onActivityResult by result code 666, not by this
			// request code.
			startActivityForResult(i, 666);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.baidu_add:
			Intent i_add = new Intent();
			i_add.setClass(mContext, GeoCoderDemo.class);
			startActivityForResult(i_add, 666);
			break;
		case R.id.release_type1:
			fid = "1";
			release_type_1.setBackgroundResource(R.drawable.ic_stat_17);
			release_type_0.setBackgroundDrawable(null);
			release_type_2.setBackgroundDrawable(null);
			release_type_3.setBackgroundDrawable(null);
			release_type_4.setBackgroundDrawable(null);
			break;
		case R.id.release_type2:
			fid = "2";
			release_type_2.setBackgroundResource(R.drawable.ic_stat_17);
			release_type_1.setBackgroundDrawable(null);
			release_type_0.setBackgroundDrawable(null);
			release_type_3.setBackgroundDrawable(null);
			release_type_4.setBackgroundDrawable(null);
			break;
		case R.id.release_type3:
			fid = "3";
			release_type_3.setBackgroundResource(R.drawable.ic_stat_17);
			release_type_1.setBackgroundDrawable(null);
			release_type_2.setBackgroundDrawable(null);
			release_type_0.setBackgroundDrawable(null);
			release_type_4.setBackgroundDrawable(null);
			break;
		case R.id.release_type4:
			fid = "4";
			release_type_4.setBackgroundResource(R.drawable.ic_stat_17);	
			release_type_1.setBackgroundDrawable(null);
			release_type_2.setBackgroundDrawable(null);
			release_type_3.setBackgroundDrawable(null);
			release_type_0.setBackgroundDrawable(null);
			break;
		case R.id.btnOK:// 提交
			// Types 0 and 1 require at least one saved photo; any other type requires non-empty
			// text instead.
			if (StaticValues.release == 0 || StaticValues.release == 1) {
				if (StaticValues.strlist.size() == 0) {
					Toast.makeText(mContext, "图片不能为空！", Toast.LENGTH_LONG).show();
				} else {
					ReleaseData();
				}
			} else {
				if (edit_content.getText().toString()
						.equals("")) {
					Toast.makeText(mContext,"内容不能为空！",Toast.LENGTH_LONG).show();
				}
				else {
					ReleaseData();
					}

				}
			break;
		default:
			break;
		}
	}
	/**
	 * 发表数据
	 */
	public void ReleaseData() {
		// The progress dialog shown here is dismissed by releaseHandler on every message it
		// handles.
		ShowDialog(mContext);
		final List<NameValuePair> parameter = RequestEntityFactory
				.getInstance().InforSaveFramEntity(edit_content.getText().toString(), StaticValues.token, location_name.getText().toString(),fid);
		// With no photos the form goes through the inherited StartNetRequest, whose answer also
		// lands in releaseHandler; with photos the worker thread posts a multipart request
		// carrying every strlist file under the field "files".
		if (StaticValues.strlist.size() == 0) {
			StartNetRequest(parameter, ConnectionConstant.THREADSAVEREQUEST,
					releaseHandler, mContext);
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					result = HttpClientUtil
							.post("http://app.example/api/bbs/thread/save",
									parameter,
									"files",
									StaticValues.strlist);

					System.out.println("result" + result);

					// A response containing the text "898" is treated as failure (message 22); any
					// other response is treated as success (message 11).
					if (result.indexOf("898") == -1) {
						Message message = new Message();
						message.what = 11;
						releaseHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 22;
						releaseHandler.sendMessage(message);
					}
				}
			};
			thread.start();
		}

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views even when the message comes from the upload thread.
	 */
	public Handler releaseHandler = new Handler() {
		@Override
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
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.HTTPERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.THREADSAVESUCCESS:
				// The result is set before finish so the calling screen receives 888; strlist is
				// cleared so the next post starts without these photos.
				setResult(888);
				ReleaseNewActivity.this.finish();
				Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
				StaticValues.strlist.clear();

				break;
			case 11:// 上传图片
				setResult(888);
				ReleaseNewActivity.this.finish();
				Toast.makeText(mContext, "发布成功", Toast.LENGTH_LONG).show();
				StaticValues.strlist.clear();

				break;
			case 22:
				Toast.makeText(mContext, "发布失败", Toast.LENGTH_LONG).show();
				break;
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				break;
			}
		}
	};

	String result = "";

	GeoCoder mSearch = null; // 搜索模块

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Stays "0" when no category is tapped.
	 */
	String fid = "0";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three checks are independent, so one return can match more than one branch.
		if (requestCode == 999) {
			adapter.update();
		}
		if (resultCode == 666) {
			// When extras are missing, the location text and the visibility of the address views
			// stay as they are.
			if (data.getExtras() == null) {

			} else {
				if (data.getExtras().getString("locationName") != null
						&& !data.getExtras().getString("locationName")
								.equals("")) {
					location_name.setText(data.getExtras().getString(
							"locationName"));
				} else {
					// An empty name still turns location on and shows the placeholder text.
					location_name.setText("正在定位...");
				}

				SharedPreferences.Editor editor = mContext
						.getSharedPreferences("carshare", Context.MODE_PRIVATE)
						.edit();
				StaticValues.locationBoolean = true;
				editor.putBoolean("locationBoolean", StaticValues.locationBoolean);
				editor.commit();
				baidu_btn.setVisibility(View.VISIBLE);
				baidu_add.setVisibility(View.GONE);
			}
		}
		// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera adds
		// nothing.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				try {
					// Rebuilds the file name the camera was told to use, then advances photoIndex,
					// so captures go to temp0.jpg, temp1.jpg and so on.
					picture = new File(Environment.getExternalStorageDirectory()
							+ "/" + cacheDir + "//temp" + photoIndex + ".jpg");
					photoIndex++;
					picturePath = picture.getPath();
					System.out.println("picturePath=" + picturePath);
					// newStr keeps its leading slash, e.g. "/temp0.jpg", so saveMyBitmap
					// overwrites the camera file in the cache directory with the resized JPEG and
					// records that path in strlist.
					if (Bimp.drr.size() < 9) {
						Bimp.drr.add(picturePath);
						Bitmap bm = Bimp.revitionImageSize(picturePath);
						Bimp.bmp.add(bm);
						String newStr = picturePath.substring(picturePath
								.lastIndexOf("/"));
						saveMyBitmap("" + newStr, bm);
						// Raising max marks this drr entry as already loaded, so the loader
						// started by update skips it.
						Bimp.max += 1;
					}
					adapter.update();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (data != null) {
				// Resolves a content URI to a file path through the MediaStore DATA column; newStr
				// keeps only the bare name, e.g. ".../IMG_1.jpg" becomes "IMG_1".
				if (requestCode == PHOTORESOULT) {
					try {
						Uri originalUri = data.getData(); // 获得图片的uri
						String[] proj = { MediaStore.Images.Media.DATA };
						// 查询多媒体数据库
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						// 获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						picturePath = cursor.getString(column_index);
						System.out.println("path==" + picturePath);
						if (Bimp.drr.size() < 9) {
							Bimp.drr.add(picturePath);
						}
						Bitmap bm = Bimp.revitionImageSize(picturePath);
						Bimp.bmp.add(bm);
						String newStr = picturePath.substring(
								picturePath.lastIndexOf("/") + 1,
								picturePath.lastIndexOf("."));
						FileUtils.saveBitmap(bm, "" + newStr);
						Bimp.max += 1;
						adapter.update();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			return (Bimp.bmp.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
			// a cell is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				// At position 9 the grid already holds nine photos, so the add cell is hidden.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the main thread with the adapter, so refreshes posted by the loader thread
		 * run where views may change.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * The worker consumes drr from index max to the end; with three paths and max at 1 it
		 * loads indices 1 and 2, posting a refresh after each, and stops when max reaches 3.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (Bimp.max != Bimp.drr.size()) {
						try {
							if (Bimp.max <= Bimp.drr.size()) {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// The name keeps its leading slash, e.g. "/a.jpg", so the cache
								// copy gets the same file name as the source.
								String newStr = path.substring(path
										.lastIndexOf("/"));
								saveMyBitmap("" + newStr, bm);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// A final refresh is posted even when nothing was loaded, so update always
					// redraws the grid.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	private void showDialogPic() {
		android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(
				this);
		ab.setTitle("选择照片");
		ab.setItems(R.array.photo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 of R.array.photo opens PictureActivity with request 999; item 1 opens the
				// camera writing to the current temp file.
				if (which == 0) {
					startActivityForResult(new Intent(mContext,
							PictureActivity.class), 999);
				}
				if (which == 1) {
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// 根据文件地址创建文件
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ cacheDir + "/", "temp" + photoIndex + ".jpg")));
					System.out.println("============="
							+ Environment.getExternalStorageDirectory());
					startActivityForResult(intent, PHOTOHRAPH);
				}

			}
		});
		ab.show();
	}

	/**
	 * Request and result codes compared in onActivityResult; NONE is checked against resultCode.
	 */
	public final static int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	public static final int IMAGE_CODE = 4; // 这里的IMAGE_CODE是自己任意定义的
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	 public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// locationName is built from district and street; when that is empty, mSearch is asked
			// to reverse geocode the point, and its answer arrives in onGetReverseGeoCodeResult.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				locationName = StringUtil.placeName(location.getDistrict(), location.getStreet());

				if (locationName != null && !locationName.equals("")) {
					location_name.setText(locationName);
				} else {
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));

				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure only locationName changes; the label keeps its current text.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getAddress().equals("")) {
			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			locationName = "正在定位...";
			return;
		}

		location_name.setText(StringUtil.placeName(result.getAddressDetail().district, result.getAddressDetail().street));

	}

	/**
	 * 保存方法
	 */
	public File saveMyBitmap(String filename, Bitmap bit) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ cacheDir + "/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ cacheDir + "/" + filename);
		StaticValues.strlist.add(Environment.getExternalStorageDirectory() + "/"
				+ cacheDir + "/" + filename);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

		} catch (IOException e1) {
			f = null;
			e1.printStackTrace();
		}
		return f;
	}

	int i = 0;
	/**
	 * Counter for camera temp files; it restarts at 0 for each new instance, so temp0.jpg is
	 * reused across visits.
	 */
	int photoIndex = 0;

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// mSearch and mLocClient are both null when location was off at InitView, so they are
		// released only if they were created.
		if (null != mSearch) {
			mSearch.destroy();
		}
		if (null != mLocClient) {
			mLocClient.stop();
		}
		super.onDestroy();

	}
}
