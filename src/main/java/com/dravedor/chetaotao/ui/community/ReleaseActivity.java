/*
 * Lets the user write a forum topic with a subject, body text, an optional place name and attached
 * pictures, then submits it. Pictures come in through onActivityResult from the camera, from the
 * in-app picker or from a media URI. Each one is downscaled by compressImageFromFile, squeezed to
 * about 100 KB by compressImage, and written into the app's external cache folder by saveMyBitmap.
 * It is then shown as a thumbnail in repLiner and its path is recorded in the static
 * StaticValues.strlist. On submit, a request with no pictures goes through StartNetRequest, and
 * one with pictures is posted on a background thread; either way releaseHandler gets the outcome
 * on the main thread. When location is enabled, the first location fix is reverse geocoded into
 * the place label, and the "carshare" preference locationBoolean remembers whether that label is
 * shown.
 */
package com.dravedor.chetaotao.ui.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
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
import com.dravedor.chetaotao.ui.uicomponent.picture.PictureActivity;
import com.dravedor.chetaotao.util.HttpClientUtil;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for every button and as the geocoder callback, so both button taps
 * and geocoding results arrive in methods of this class.
 */
public class ReleaseActivity extends ProgressActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	/**
	 * Set to this activity in onCreate, and used for dialogs, toasts, intents and preferences,
	 * including from inner listeners.
	 */
	private Context mContext;
	private EditText edit_content;
	private EditText edit_subject;
    private TextView title, btnOk;
    private ImageView back,outBtn;

    private LinearLayout btn_address;
	private LinearLayout btn_photo_add,btn_album_add;
    private RelativeLayout baidu_btn;
    private TextView location_name;
    /**
     * Filled once in InitView; its widthPixels sets the size of every thumbnail.
     */
    private DisplayMetrics dm;
    /**
     * Holds the thumbnails in the same order as the paths in StaticValues.strlist, followed by the
     * plus button, and stays hidden while no picture is attached.
     */
    private LinearLayout repLiner;
    /**
     * Created only when location was enabled at startup, so it may be null in onDestroy.
     */
    LocationClient mLocClient;
    public ReleaseActivity.MyLocationListenner myListener = new ReleaseActivity.MyLocationListenner();
    /**
     * Cleared by the first location fix, so only one reverse geocode is made per screen.
     */
    boolean isFirstLoc = true;
	/**
	 * The single plus button kept at the end of repLiner; a new one replaces it each time a
	 * picture is added.
	 */
	private ImageView img_btn_add; // 添加图片按钮
	private ImageView img; // 添加的图片
	/**
	 * Equals the platform's RESULT_CANCELED value of 0, so comparing resultCode against it skips
	 * cancelled camera or media returns.
	 */
	public static final int NONE = 0;
	/**
	 * Request code for the camera capture, matched by the PHOTOHRAPH branch in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	/**
	 * Request code whose result carries a media URI that is resolved to a file path through
	 * MediaStore.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	public static final int IMAGE_CODE = 4;
	private Bitmap bitmap = null;
	public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Created together with mLocClient; it must exist before the first fix arrives, because the
     * location listener calls reverseGeoCode on it.
     */
    GeoCoder mSearch = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Relative to the external storage root; every saved picture path is built as root + "/" +
		// cacheDir + "/" + name.
		cacheDir = "/Android/data/" + mContext.getPackageName() + "/cache/checlub/";
		// 相机只能把照片写进已有的目录
		new File(Environment.getExternalStorageDirectory() + "/" + cacheDir).mkdirs();
		setContentView(R.layout.release);
		// Both lists are static and outlive this screen, so clearing them here starts each new
		// topic with no pictures left over from an earlier one.
		StaticValues.strlist.clear();
		Bimp.drr.clear();
		InitView();
	}

    public void InitView() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.title);
        title.setText("发布话题");
        btnOk = (TextView) this.findViewById(R.id.btnOK);
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(this);
        outBtn = (ImageView)findViewById(R.id.out_btn);
        outBtn.setOnClickListener(this);
        repLiner = (LinearLayout) findViewById(R.id.repLiner);
        // Kept hidden until the first picture is added.
        repLiner.setVisibility(View.GONE);
        btn_album_add = (LinearLayout) findViewById(R.id.btn_album_add);
        btn_photo_add = (LinearLayout) findViewById(R.id.btn_photo_add);

        btn_address = (LinearLayout) findViewById(R.id.btn_address);
        btn_address.setOnClickListener(this);
        btn_album_add.setOnClickListener(this);
        btn_photo_add.setOnClickListener(this);
        location_name = (TextView) findViewById(R.id.location_name);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_subject = (EditText) findViewById(R.id.edit_subject);
        baidu_btn = (RelativeLayout) findViewById(R.id.baidu_btn);
        // Hidden by default; it is shown only when the stored location flag is set, or when a
        // place comes back from the address picker.
        baidu_btn.setVisibility(View.GONE);
        baidu_btn.setOnClickListener(this);
        if(StaticValues.locationBoolean){
            baidu_btn.setVisibility(View.VISIBLE);
            // The geocoder is created and its listener registered before the location client
            // starts, so the first fix always has a geocoder to call.
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
            // 定位初始化
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Requests a fix about every 1000 ms until onDestroy stops the client; only the first
            // fix is used.
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
        case R.id.out_btn:
            // Turns location off: the flag is committed as false so it persists, and the label is
            // cleared so an empty place name is sent on submit.
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("carshare", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            StaticValues.locationBoolean = false;
            editor.putBoolean("locationBoolean",StaticValues. locationBoolean );
            editor.commit();
            location_name.setText("");
            baidu_btn.setVisibility(View.GONE);
            break;
		case R.id.btn_photo_add:
			// The count is checked before the camera is launched; at 9 attached paths a toast is
			// shown instead.
			if (StaticValues.strlist.size() < 9) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The output name uses the current photoIndex, and the PHOTOHRAPH branch rebuilds
				// the same name on return, so photoIndex must not change in between; for example,
				// index 2 gives temp2.jpg.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory() + "/" + cacheDir + "/",
						"temp" + photoIndex + ".jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOHRAPH);
			} else {
				Toast.makeText(mContext, "你最多只能选择9张照片", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_album_add:
			// The picker uses code 999; onActivityResult recognises its return by a result code of
			// 999 and then reads the paths in Bimp.drr.
			startActivityForResult(new Intent(mContext, PictureActivity.class), 999);
			break;
		case R.id.btn_address:
            Intent i = new Intent();
            i.setClass(mContext, GeoCoderDemo.class);
            // On return, a result code of 666 is handled, reading the extra "locationName".
            startActivityForResult(i, 666);
			break;
		case R.id.btnOK:
            // The subject is checked before the content, so only one toast appears per tap; both
            // fields must be non-empty to submit.
            if(edit_subject.getText().toString().equals("")){
                Toast.makeText(mContext, "标题不能为空！", Toast.LENGTH_SHORT)
                        .show();
            }else {
                if(edit_content.getText().toString().equals("")){
                    Toast.makeText(mContext, "内容不能为空！", Toast.LENGTH_SHORT)
                            .show();
                }else {
                    // The progress dialog is shown before either request path; releaseHandler
                    // dismisses it on every message it receives.
                    ShowDialog(mContext);
                    // The parameters carry the content, the token, the current place label text
                    // (empty when location is off) and a null fourth argument; the subject is
                    // appended after.
                    final List<NameValuePair> parameter = RequestEntityFactory.getInstance().InforSaveFramEntity(
                            edit_content.getText().toString(), StaticValues.token, location_name.getText().toString(), null);
                    parameter.add(new BasicNameValuePair("subject", edit_subject.getText().toString()));
                    // With no pictures, the plain request goes through StartNetRequest with
                    // THREADSAVEREQUEST, and the reply goes to releaseHandler.
                    if (StaticValues.strlist.size() == 0) {
                        StartNetRequest(parameter, ConnectionConstant.THREADSAVEREQUEST, releaseHandler, mContext);
                    } else {

                        // 带图片时用post上传文件
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                // Multipart post that sends every path in StaticValues.strlist
                                // under the "files" field; the raw response text is kept in the
                                // field result.
                                result = HttpClientUtil.post("http://forum.example/api/bbs/thread/save", parameter, "files", StaticValues.strlist);
                                System.out.println("result"+result);
                                // Any response that does not contain the substring "898" is
                                // treated as success (message 11); one that contains it sends
                                // message 22.
                                if( result.indexOf("898") == -1){
                                    // 成功的处理data
                                    Message message = new Message();
                                    message.what = 11;
                                    // The worker thread only sends a message; all UI changes
                                    // happen in releaseHandler on the main thread.
                                    releaseHandler.sendMessage(message);
                                }else{
                                    // 错误代码的处理error
                                    Message message = new Message();
                                    message.what = 22;
                                    releaseHandler.sendMessage(message);
                                }
                            }
                        };
                        thread.start();
                    }

                }
            }
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		// Handles every path found in Bimp.drr, in order; a picture whose save fails gets no
		// thumbnail and no list entry.
		if (resultCode == 999) {
			for (int i = 0; i < Bimp.drr.size(); i++) {
				picturePath = Bimp.drr.get(i);
				bitmap = compressImageFromFile(picturePath);
				// The file name is the last path segment, so "/x/DCIM/a.jpg" becomes "a.jpg" in
				// the cache folder; the compressed cache copy, not the original, is what gets
				// uploaded.
				filename = picturePath.substring(picturePath.lastIndexOf("/") + 1);
				file = saveMyBitmap(filename, bitmap);
				if (file == null) continue;
				img = new ImageView(mContext);
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
						1);
				lp.setMargins(3, 3, 3, 3);
				// On a screen 1080 px wide, each square thumbnail is (1080 - 36) / 6 = 174 px.
				lp.height = (dm.widthPixels - 36) / 6;
				lp.width = (dm.widthPixels - 36) / 6;
				// The tag is the exact cache path added to strlist below, so the delete dialog can
				// find the matching entry by string equality.
				img.setTag(Environment.getExternalStorageDirectory() + "/"
						+ cacheDir + "/" + filename);
				img.setLayoutParams(lp);
				img.setImageBitmap(bitmap);
				repLiner.addView(img);
				// The old plus button is removed and a new one is appended after the new
				// thumbnail, so the plus button always stays last.
				if (img_btn_add != null) {
					repLiner.removeViewInLayout(img_btn_add);
				}
				img_btn_add = new ImageView(mContext);// 添加一个加号在后边
				// 监听加号的点击事件，点击加号可以继续选择图片
				img_btn_add.setBackgroundResource(R.drawable.add);
				img_btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialogPic();
					}
				});

				// The path is appended right after its thumbnail is added, keeping each path's
				// index in strlist equal to its thumbnail's index in repLiner.
				StaticValues.strlist.add(Environment.getExternalStorageDirectory()
						+ "/" + cacheDir + "/" + filename);// 这里获取图片的路径
				// The plus button is only put back while fewer than 9 paths are attached.
				if (StaticValues.strlist.size() < 9) {
					repLiner.setVisibility(View.VISIBLE);
					repLiner.addView(img_btn_add);
				}
				img.setOnClickListener(new View.OnClickListener() // 给图片设置监听事件，以便删除
						{

							@Override
							public void onClick(final View v) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										mContext)
										.setTitle("  确定删除？")
										.setMessage("您确定删除该张图片吗？")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														picturePath = (String) v
																.getTag();
														// Assumes the i-th path in strlist and the i-th
														// child of repLiner are the same picture, and
														// removes both at that index; the row is hidden once
														// the list is empty.
														for (int i = 0; i < StaticValues.strlist
																.size(); i++) {
															if (picturePath
																	.equals(StaticValues.strlist
																			.get(i))) {
																StaticValues.strlist
																		.remove(i);
																repLiner.removeViewAt(i);
																// After a removal, the plus button is moved back to
																// the end of the row.
																if (img_btn_add != null) {
																	repLiner.removeViewInLayout(img_btn_add); // 先移除已经添加上去的add
																	repLiner.addView(img_btn_add);
																}
															}
															if (StaticValues.strlist
																	.size() == 0) {
																repLiner
																		.setVisibility(View.GONE);
															}
														}
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();
								alertDialog.show();
							}
						});
			}
			// 相册的选择已加入，清空以免下次重复添加
			Bimp.drr.clear();
		}
        if(resultCode == 666){
            // A non-empty place name persists the flag as true, shows the location bar and fills
            // the label; an empty name leaves everything unchanged.
            if(!data.getExtras().getString("locationName").equals("")){
                SharedPreferences mSharedPreferences = mContext.getSharedPreferences("carshare", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                StaticValues.locationBoolean = true;
                editor.putBoolean("locationBoolean",StaticValues. locationBoolean );
                editor.commit();
                baidu_btn.setVisibility(View.VISIBLE);
                location_name.setText(data.getExtras().getString("locationName"));
            }
        }
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径
				picture = new File(
						Environment.getExternalStorageDirectory()
								+ "/"
								+ cacheDir
								+ "//temp"
								+ photoIndex + ".jpg");
				picturePath = picture.getPath();
				System.out.println("------------------------"
						+ picture.getPath());

				bitmap = compressImageFromFile(picture.getPath());
				filename = picturePath.substring(picturePath.lastIndexOf("/") + 1);
				// The save uses the same directory and name as the captured file, so the
				// compressed picture replaces the camera's original in place.
				file = saveMyBitmap(filename, bitmap);
				// A failed save returns before photoIndex advances, so the next capture reuses the
				// same temp name.
				if (file == null) return;
				img = new ImageView(mContext);
				// Advancing the index makes the next capture write temp(n+1).jpg instead of
				// overwriting the picture just attached.
				photoIndex++;
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
						1);
				lp.setMargins(3, 3, 3, 3);
				lp.height = (dm.widthPixels - 36) / 6;
				lp.width = (dm.widthPixels - 36) / 6;
				img.setTag(Environment.getExternalStorageDirectory() + "/"
						+ cacheDir + "/" + filename);
				img.setLayoutParams(lp);
				img.setImageBitmap(bitmap);

				repLiner.addView(img);
				if (img_btn_add != null) {
					repLiner.removeViewInLayout(img_btn_add);// 先移除已经添加上去的add
				}
				img_btn_add = new ImageView(mContext);  // 添加一个加号在后边
				// 监听加号的点击事件，点击加号可以继续选择图片
				img_btn_add.setBackgroundResource(R.drawable.add);
				img_btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialogPic();
					}
				});
				// Unlike the picker branch, here the plus button is always appended, whatever the
				// count.
				repLiner.setVisibility(View.VISIBLE);
				repLiner.addView(img_btn_add);
				StaticValues.strlist.add(Environment.getExternalStorageDirectory()
						+ "/" + cacheDir + "/" + filename);// 这里获取图片的路径
				img.setOnClickListener(new View.OnClickListener() // 给图片设置监听事件，以便删除
						{

							@Override
							public void onClick(final View v) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										mContext)
										.setTitle("  确定删除？")
										.setMessage("您确定删除该张图片吗？")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														picturePath = (String) v
																.getTag();
														for (int i = 0; i < StaticValues.strlist
																.size(); i++) {
															if (picturePath
																	.equals(StaticValues.strlist
																			.get(i))) {
																StaticValues.strlist
																		.remove(i);
																repLiner.removeViewAt(i);
															}
															if (StaticValues.strlist
																	.size() == 0) {
																repLiner
																		.setVisibility(View.GONE);
															}
														}
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();
								alertDialog.show();
							}
						});
			}
			// The URI branch needs the returned intent, because the picture's URI is read from it.
			if (data != null) {
				if (requestCode == PHOTORESOULT) {
					Uri originalUri = data.getData(); // 获得图片的uri
					String[] proj = { MediaStore.Images.Media.DATA };
					// Reads the MediaStore DATA column for the URI and takes the first row as the
					// file path.
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picturePath = cursor.getString(column_index);
					bitmap = compressImageFromFile(picturePath);
					filename = picturePath.substring(picturePath.lastIndexOf("/") + 1);
					file = saveMyBitmap(filename, bitmap);
					if (file == null) return;
					img = new ImageView(mContext);
					android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							1);
					lp.setMargins(3, 3, 3, 3);
					lp.height = (dm.widthPixels - 36) / 6;
					lp.width = (dm.widthPixels - 36) / 6;
					img.setTag(Environment.getExternalStorageDirectory() + "/"
							+ cacheDir + "/" + filename);
					img.setLayoutParams(lp);
					img.setImageBitmap(bitmap);
					repLiner.addView(img);
					if (img_btn_add != null) {
						repLiner.removeViewInLayout(img_btn_add);// 先移除已经添加上去的add
					}
					img_btn_add = new ImageView(mContext);// 添加一个加号在后边
					// 监听加号的点击事件，点击加号可以继续选择图片
					img_btn_add.setBackgroundResource(R.drawable.add);
					img_btn_add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialogPic();
						}
					});
					repLiner.setVisibility(View.VISIBLE);
					repLiner.addView(img_btn_add);
					// Counts only pictures added through the URI route.
					imageCount++;
					StaticValues.strlist.add(Environment.getExternalStorageDirectory()
							+ "/" + cacheDir + "/" + filename);// 这里获取图片的路径
					img.setOnClickListener(new View.OnClickListener() // 给图片设置监听事件，以便删除
							{

								@Override
								public void onClick(final View v) {
									AlertDialog alertDialog = new AlertDialog.Builder(
											mContext)
											.setTitle("  确定删除？")
											.setMessage("您确定删除该张图片吗？")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															picturePath = (String) v
																	.getTag();
															for (int i = 0; i < StaticValues.strlist
																	.size(); i++) {
																if (picturePath
																		.equals(StaticValues.strlist
																				.get(i))) {
																	StaticValues.strlist
																			.remove(i);
																	repLiner.removeViewAt(i);
																}
																if (StaticValues.strlist
																		.size() == 0) {
																	repLiner
																			.setVisibility(View.GONE);
																}
															}
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).create();
									alertDialog.show();
								}
							});
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Position 0 opens the picker (code 999), and position 1 launches the camera with the same
	 * temp(photoIndex) naming as the camera button, so the PHOTOHRAPH branch finds the file.
	 */
	private void showDialogPic() {

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("选择照片");
		ab.setItems(R.array.photo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivityForResult(new Intent(mContext, PictureActivity.class), 999);
				}
				if (which == 1) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ cacheDir + "/", "temp" + photoIndex
									+ ".jpg")));
					System.out.println("============="
							+ Environment.getExternalStorageDirectory());
					startActivityForResult(intent, PHOTOHRAPH);
				}
			}
		});
		ab.show();
	}

	/**
	 * Holds the full-size decode inside getimage; it is recycled before getimage returns, so it
	 * must not be drawn afterwards.
	 */
	private Bitmap mBitmap;

	/**
	 * Decodes at full resolution, then halves each side (4000×3000 becomes 2000×1500) before the
	 * quality loop in compressImage.
	 */
	private Bitmap getimage(String srcPath) { // srcPath是要处理的图片绝对路径
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;

		mBitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		/** *缩放比 */
		// 因为是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int bmpWidth = mBitmap.getWidth();
		int bmpHeight = mBitmap.getHeight();
		float scaleWidth = 0.5f;
		float scaleHeight = 0.5f;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, false);
		mBitmap.recycle();
		return compressImage(resizeBitmap);// 压缩好比例大小后再进行质量压缩
	}

	// 按比例缩小后再进行质量压缩
	private Bitmap comp(Bitmap image) {
		// Works like getimage, but on a bitmap already in memory; the input is recycled, so
		// callers must not use it afterwards.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		/** *缩放比 */
		// 因为是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int bmpWidth = image.getWidth();
		int bmpHeight = image.getHeight();
		float scaleWidth = 0.5f;
		float scaleHeight = 0.5f;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBitmap = Bitmap.createBitmap(image, 0, 0, bmpWidth,
				bmpHeight, matrix, false);
		image.recycle();
		return compressImage(resizeBitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Decodes twice: first only the bounds, then with a sample size taken from the longer side.
	 * For example, 3000×2000 gives (int)(3000/720) = 4, while 1080×1920 gives (int)(1920/1280) = 1
	 * and 700×500 stays at 1. The result then goes through compressImage.
	 */
	private Bitmap compressImageFromFile(String srcPath) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1280f;// 这里设置高度为1280f
		float ww = 720f;// 这里设置宽度为720f
		int be = 1;// be=1表示不缩放
		// Landscape and square images are checked against the 720 width limit; portrait images are
		// checked against the 1280 height limit.
		if (w >= h && w > ww) {// 如果宽度不小于高度的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * Forward geocoding results are ignored; only the reverse result in onGetReverseGeoCodeResult
	 * is used.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

    /**
     * 定位
     *
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix triggers a place lookup; fixes that keep arriving each second are
            // ignored, because the flag is never set back.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }


	/**
	 * Encodes to JPEG, then re-encodes at quality 100, 90 and so on down to 0 until the size
	 * divided by 1024 is at most 100. Because of integer division, 103,423 bytes gives 100 and
	 * stops, while 103,424 bytes gives 101 and continues. After quality 0, options becomes -10 and
	 * the loop ends even if the data is still larger. The bytes are decoded back into a Bitmap,
	 * which keeps the quality loss.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * Creates the cache folder if needed and writes the bitmap as JPEG quality 100 under the given
	 * name, overwriting any file with that name. On IOException it returns null, and callers check
	 * for null and skip the picture.
	 */
	public File saveMyBitmap(String filename, Bitmap bit) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ cacheDir + "/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ cacheDir + "/" + filename);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 压缩成jpg质量100
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			f = null;
			e.printStackTrace();
		}
		return f;
	}
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Builds the label from the district and street of the reverse result through
        // StringUtil.placeName; this text is what the submit button sends as the place name.
        location_name.setText(StringUtil.placeName(result.getAddressDetail().district, result.getAddressDetail().street));
    }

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
        // Both objects exist only if location was on at startup, hence the null checks before
        // releasing them.
        if (null != mSearch) {
            mSearch.destroy();
        }
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even for messages sent by the upload thread. The progress dialog is dismissed first for
     * every message.
     */
    public Handler releaseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DismissDialog();
            switch (msg.what) {
                case HandlerValues.THREADSAVESUCCESS:
                    // Returns 888 to the calling screen and clears the static path list, so the
                    // uploaded pictures do not carry over to the next topic.
                    setResult(888);
                    finish();
                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT)
                            .show();
                    StaticValues.strlist.clear();
                    break;
                case 11:
                    setResult(888);
                    finish();
                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT)
                            .show();
                    StaticValues.strlist.clear();
                    break;
                // A failure keeps the screen and its pictures in place, so the user can submit
                // again.
                case 22:
                    Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case HandlerValues.NETWORK_TIMEOUT_ERROR:
                    ToastManager.TimeutToast(mContext);
                    break;
                case HandlerValues.NETWORK_ERROR:
                    ToastManager.NetWorkErrorToast(mContext);
                    break;
                case HandlerValues.UNKNOWNERROR:
                case HandlerValues.HTTPERROR:
                case HandlerValues.DATAFORMATEERROR:
                case HandlerValues.COLLECTIONNEWSFAIL:
                    ToastManager.ErrorRequestToast(mContext);
                    break;
                default:
                    break;
            }
        }
    };
    private File picture;
	/**
	 * The last saved cache file, or null after a failed save.
	 */
	File file;
	/**
	 * Reused by the capture handling and by every delete dialog, which overwrites it with the
	 * tapped thumbnail's tag.
	 */
	private String picturePath;
	String cacheDir;
	String filename;
	/**
	 * Raw response of the multipart post, written by the upload thread.
	 */
	String result = "";
	int imageCount = 0;// 计数器

	// 用于设置文件命名
	int photoIndex = 0;
}
