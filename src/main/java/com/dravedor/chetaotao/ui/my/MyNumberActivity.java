/*
 * Shows the signed-in member's account profile and lets the user edit it, reading starting values
 * from the shared static fields in StaticValues and writing edits back to those fields and to the
 * "carshare" preferences. Sex and driving years are picked from dialogs, sent through
 * StartNetRequest with loginHandler, and shown on screen at once without waiting for the reply.
 * Nickname, car and plate edits open other screens with request code 222, and a result code of 222
 * makes this screen refresh its labels. Changing the avatar runs as a chain through
 * onActivityResult: gallery or camera, then crop, then save to external storage and upload on a
 * background thread. loginHandler gets every network outcome on the main thread and shows toasts,
 * stores the new avatar, or clears data and closes on logout.
 */
package com.dravedor.chetaotao.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.LoginResponse;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.login.PasswordActivity;
import com.dravedor.chetaotao.util.HttpClientUtil;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyNumberActivity extends ProgressActivity implements
		View.OnClickListener {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The value 0 equals Activity.RESULT_CANCELED, so onActivityResult treats it as the user
	 * backing out of any launched screen.
	 */
	public static final int NONE = 0;
	/**
	 * These three request codes drive the avatar chain: PHOTOHRAPH and PHOTOZOOM both lead to a
	 * crop request, and PHOTORESOULT carries the cropped bitmap back.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;

	private TextView title, nickName, phone, sex, cityName, carName, carNo,
			drivingYear;
	private ImageView back, img;
	private Button logout;
	private RelativeLayout imgLayout, nickNameLayout, phoneLayout, cityLayout,
			sexLayout, carLayout, carNoLayout, drivingLayout, passwordLayout;
	private Context mContext;

	/**
	 * The content view must be set before InitViews, because every findViewById there depends on
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_number);
		this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mContext = this;
		InitViews();
	}

	/**
	 * Binds each view and fills it from StaticValues; phone and city rows get no click listener,
	 * so they cannot be edited here.
	 */
	@Override
	public void InitViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("账号");
		logout = (Button) findViewById(R.id.login_out);
		logout.setOnClickListener(this);
		imgLayout = (RelativeLayout) findViewById(R.id.img_layout);
		imgLayout.setOnClickListener(this);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nickNameLayout.setOnClickListener(this);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(this);
		carLayout = (RelativeLayout) findViewById(R.id.car_layout);
		carLayout.setOnClickListener(this);
		carNoLayout = (RelativeLayout) findViewById(R.id.car_no_layout);
		carNoLayout.setOnClickListener(this);
		drivingLayout = (RelativeLayout) findViewById(R.id.driving_layout);
		drivingLayout.setOnClickListener(this);
		passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
		passwordLayout.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		// A non-empty avatar value is loaded through AsyncImageLoader; a null or empty value shows
		// the bundled default icon.
		if (StaticValues.avatar != null && !"".equals(StaticValues.avatar)) {
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, img,
					StaticValues.avatar, true);
		} else {
			img.setImageResource(R.drawable.user_icon);
		}
		nickName = (TextView) findViewById(R.id.nickname);
		nickName.setText(StaticValues.username);
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(StaticValues.phone);
		sex = (TextView) findViewById(R.id.sex);
		// Only the string "0" shows the female label; null or any other value shows the male
		// label, matching dialog index 0 in onClick.
		if (StaticValues.sex != null && StaticValues.sex.equals("0")) {
			sex.setText("女");
		} else {
			sex.setText("男");
		}
		cityName = (TextView) findViewById(R.id.cityname);
		carName = (TextView) findViewById(R.id.carname);
		// The car label is set only when a brand exists, in the form brand, space, car name;
		// otherwise the layout's own text stays.
		if (StaticValues.brandName != null && !StaticValues.brandName.equals("")) {
			carName.setText(StaticValues.brandName + " "
					+ StaticValues.carName);
		}
		carNo = (TextView) findViewById(R.id.car_no);
		carNo.setText(StaticValues.carNo);
		drivingYear = (TextView) findViewById(R.id.driving_year);
		// The stored value must be a numeric string, or parseInt throws; "0" shows the no-licence
		// label, values above 10 show the over-ten label, and "7" shows "7年".
		if (StaticValues.drivingYear != null) {
			if (StaticValues.drivingYear.equals("0")) {
				drivingYear.setText("无驾照");
			} else if (Integer.parseInt(StaticValues.drivingYear) > 10) {
				drivingYear.setText("10年以上");
			} else {
				drivingYear.setText(StaticValues.drivingYear + "年");
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_layout:
			showDialogPic();
			break;
		case R.id.nickname_layout:
			Intent update = new Intent(mContext, UpdateNameActivity.class);
			// The nickname and plate rows open the same UpdateNameActivity; only the value placed
			// in StaticValues.source differs between the two cases.
			StaticValues.source = "nickName";
			startActivityForResult(update, 222);
			break;
		case R.id.sex_layout:
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("选择年龄");
			ab.setItems(R.array.sex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The chosen index goes in as the second argument and the other fields stay
					// null, so only this one field is sent with the update request.
					List<NameValuePair> parameter = RequestEntityFactory.getInstance()
							.UpdateNicknameFramEntity(
									null,
									Integer.toString(which),
									null,
									null,
									null,
									null,null,null);
					StartNetRequest(parameter, ConnectionConstant.UPDATENAMEREQUEST,
							loginHandler, mContext);
					// The label, static field and preferences change before the server answers, so
					// the screen shows the new value even if the request fails.
					if (which == 0) {
						sex.setText("女");
					} else {
						sex.setText("男");
					}
					SharedPreferences.Editor editor = mContext.getSharedPreferences(
							"carshare", Context.MODE_PRIVATE).edit();
					StaticValues.sex = Integer.toString(which);
					editor.putString("sex", StaticValues.sex);
					editor.commit();
				}
			}).show();
			break;
		case R.id.password_layout:
			Intent in2 = new Intent(mContext, PasswordActivity.class);
			Bundle b2 = new Bundle();
			b2.putInt("purpose", 5);
			in2.putExtras(b2);
			startActivity(in2);
			break;
		case R.id.car_layout:
			Intent car = new Intent(mContext, BrandActivity.class);
			car.putExtra(BrandActivity.GETTYPE, 2);
			startActivityForResult(car, 222);
			break;
		case R.id.car_no_layout:
			Intent car_no = new Intent(mContext, UpdateNameActivity.class);
			StaticValues.source = "carNo";
			startActivityForResult(car_no, 222);
			break;
		case R.id.driving_layout:
			AlertDialog.Builder abc = new AlertDialog.Builder(this);
			abc.setTitle("选择驾龄");
			abc.setItems(drivingYears, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The index goes in as the last argument; it lines up with drivingYears, so
					// index 0 is no licence, 1 to 10 are years and 11 is the over-ten entry.
					List<NameValuePair> parameter = RequestEntityFactory.getInstance()
							.UpdateNicknameFramEntity(
									null,
									null,
									null,
									null,
									null,
									null,null,
									Integer.toString(which));
					StartNetRequest(parameter, ConnectionConstant.UPDATENAMEREQUEST,
							loginHandler, mContext);
					// Worked case: picking the last entry gives 11, which shows the over-ten label
					// and stores "11"; InitViews later parses 11, finds it above 10 and shows the
					// same label.
					if (which == 0) {
						drivingYear.setText("无驾照");
					} else if (which > 10) {
						drivingYear.setText("10年以上");
					} else {
						drivingYear.setText(Integer.toString(which) + "年");
					}
					SharedPreferences.Editor editor = mContext.getSharedPreferences(
							"carshare", Context.MODE_PRIVATE).edit();
					StaticValues.drivingYear = Integer.toString(which);
					editor.putString("drivingYear", StaticValues.drivingYear);
					editor.commit();
				}
			}).show();
			break;
		case R.id.login_out:
			// The current token is sent, and only a LOGOUTSUCCESS message in loginHandler clears
			// stored data and closes this screen.
			List<NameValuePair> parameter = RequestEntityFactory
					.getInstance().InforLogoutFramEntity(StaticValues.token);
			StartNetRequest(parameter, ConnectionConstant.LOGUTREQUEST,
					loginHandler, mContext);
			break;
		case R.id.back:
			setResult(777);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * An entry's position is the value stored for it, so this order must match the labels built in
	 * both the dialog handler and InitViews.
	 */
	String[] drivingYears = new String[] { "无驾照", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "10", "10年以上" };

	/**
	 * Item 0 opens the image gallery with PHOTOZOOM; item 1 opens the camera with PHOTOHRAPH and
	 * tells it to write temp.jpg in the external storage root.
	 */
	private void showDialogPic() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("选择头像");
		ab.setItems(R.array.photo, new DialogInterface.OnClickListener(
			) {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, PHOTOZOOM);
							}
							if (which == 1) {
								// 说明：调用相机，拍摄照片
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Because the camera writes to this fixed file, onActivityResult
								// reads the file by the same path instead of relying on the
								// returned intent.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"temp.jpg")));
								System.out.println("============="
										+ Environment
												.getExternalStorageDirectory());
								startActivityForResult(intent, PHOTOHRAPH);
							}
						}


				}
				).show();
	}

	/**
	 * With return-data set, the crop screen returns the square 64 by 64 bitmap in the extras under
	 * "data", which the PHOTORESOULT branch reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Writes the bitmap as PNG to the external storage root, naming it bitName plus ".png", so
	 * imguri "temp.jpg" becomes "temp.jpg.png"; PNG is lossless, so the quality of 100 has no
	 * effect.
	 */
	public String saveMyBitmap(String bitName, Bitmap mBitmap)
			throws IOException {
		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ bitName + ".png");
		FileOutputStream fOut = null;
		// A failure to open the file is printed and rethrown to the caller, while flush or close
		// failures are only printed, and the path is returned anyway.
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	/**
	 * path holds the last saved avatar file for the upload thread; imguri holds the source image's
	 * file name, set before the crop result arrives.
	 */
	String path = "";
	String imguri = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result stops here, so a backed-out pick or crop ends the chain without
		// saving or uploading.
		if (resultCode == NONE)
			return;

		// The camera branch runs before the null-data check, since the file on disk is read rather
		// than the intent.
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			System.out.println("------------------------" + picture.getPath());
			startPhotoZoom(Uri.fromFile(picture));
			imguri = picture.getPath().substring(
					picture.getPath().lastIndexOf("/") + 1);
		}

		// This refresh depends only on the result code, so any launched screen that returns 222
		// updates the car, nickname and plate labels.
		if (resultCode == 222) {
			if (StaticValues.brandName != null && !StaticValues.brandName.equals(""))
			carName.setText(StaticValues.brandName + " "
					+ StaticValues.carName);
			nickName.setText(StaticValues.username);
			carNo.setText(StaticValues.carNo);
		}

		// 用户相册选择后的
		if (data == null) {
			return;
		}
		// The media query is used only to find the file name for the saved copy; cropping starts
		// from the original Uri.
		if (requestCode == PHOTOZOOM) {
			Uri originalUri = data.getData(); // 获得图片的uri
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String picturePath = cursor.getString(column_index);
			// When the path column is null, imguri keeps its earlier value and the saved file
			// reuses that name.
			if (picturePath != null)
			imguri = picturePath.substring(picturePath.lastIndexOf("/") + 1);
			startPhotoZoom(data.getData());
		}

		// 取得裁剪后的图片
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				try {
					// If saving fails, path keeps its earlier value, and that value is what the
					// upload and StaticValues.avatar get.
					path = saveMyBitmap(imguri, photo);
				} catch (IOException e) {
					e.printStackTrace();
				}

				img.setImageBitmap(photo);
				System.out.println("----------------3333-------------" + photo);

				// The parameters are built on the main thread and made final so the upload thread
				// can read them.
				final List<NameValuePair> parameter = RequestEntityFactory
						.getInstance().AvatarEntity(StaticValues.id);
				// The post runs off the main thread, and every outcome goes back through
				// loginHandler messages to reach the UI.
				Thread thread = new Thread(){
					@Override
					public void run() {
						result = HttpClientUtil.post(
								"http://app.example/api/bbs/member/avatar",
								parameter,"avatar",path
								);
						System.out.println("result"+result);
						if (result.indexOf("898") == -1) {
							LoginResponse ResponseEntity = new LoginResponse();
							Gson g = new Gson();
							try {
								LoginResponse loginResponse = g.fromJson(result,
										LoginResponse.class);
								// Code "200" sends the returned member detail as message 11 after
								// 500 ms, code "999" sends TOKEN_DISABLE, other codes send
								// nothing, and parse errors are swallowed.
								if (loginResponse.getCode().equals("200")) {
									MemberField memberField = loginResponse.getDetail();
									loginHandler
											.sendMessageDelayed(loginHandler
													.obtainMessage(
															11,
															memberField),
															500);
								} else if (loginResponse.getCode().equals("999")) {
									loginHandler
											.sendMessageDelayed(
													loginHandler
															.obtainMessage(HandlerValues.TOKEN_DISABLE),
													500);
								}
							} catch (Exception e) {
								// unparsable responses are ignored
							}
						} else {
							// This path sends message 22 at once, which shows the upload-failed
							// toast.
							Message message = new Message();
							message.what = 22;
							loginHandler.sendMessage(message);
						}
					}
				};
				thread.start();
				// Runs right after starting the thread, so the avatar first points at the local
				// file; message 11 later replaces it with the server's value.
				StaticValues.avatar = path;
				StaticValues.imgbutton = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Written by the upload thread and read only inside that thread's run method.
	 */
	String result = "";

	/**
	 * Created on the main thread as the activity is built, so both StartNetRequest replies and
	 * upload-thread messages are handled there.
	 */
	public Handler loginHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every message, whatever its code.
			DismissDialog();
			switch (msg.what) {
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;
			// 服务器异常
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:

				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.LOGINFAIL:
				ToastManager.ShowToast(mContext,
						mContext.getString(R.string.network_loginfail));
				break;
			// Stores the avatar from the server's member detail in the static field and the
			// "carshare" preferences, so later screens use the uploaded image.
			case 11:				
				MemberField memberAuth = (MemberField) msg.obj;
				SharedPreferences.Editor editor = mContext.getSharedPreferences("carshare",
						Context.MODE_PRIVATE).edit();
				StaticValues.avatar = memberAuth.getAvatar();
				editor.putString("avatar", StaticValues.avatar);
				editor.commit();
				Toast.makeText(mContext, "上传图片成功", Toast.LENGTH_LONG).show();
				break;
			case 22:
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_LONG).show();

				break;
			// Clears stored user data through SharedPreferencesUtil, then hands result 666 to the
			// caller before closing.
			case HandlerValues.LOGOUTSUCCESS:
				SharedPreferencesUtil libMethod =new SharedPreferencesUtil();
				libMethod.ClearData(mContext);
				Toast.makeText(mContext, "登出成功", Toast.LENGTH_LONG).show();
				setResult(666);
				finish();
				break;
			}
		}

	};

}
