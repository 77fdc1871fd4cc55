/*
 * Builds and sends a reply to a gossip post, optionally aimed at one earlier reply, with up to
 * several attached pictures taken by the camera or chosen in PictureActivity. Each picture is
 * downscaled, recompressed as JPEG until it is about 100 KB, written into a cache folder on
 * external storage, shown as a thumbnail in repLiner, and its path is appended to the static
 * StaticValues.strlist. That list is the only link between the picture handling and the send step:
 * an empty list sends through StartNetRequest, otherwise a background thread posts a multipart
 * request. Both routes end in replyHandler, which dismisses the progress dialog and closes the
 * screen on success.
 */
package com.dravedor.chetaotao.ui.community;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyData;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.uicomponent.picture.Bimp;
import com.dravedor.chetaotao.ui.uicomponent.picture.PictureActivity;
import com.dravedor.chetaotao.util.HttpClientUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The fields img, bitmap, filename, file and picturePath are scratch slots shared by every
 * add-picture branch and by the delete dialogs, so each branch overwrites whatever the previous
 * picture left in them.
 */
public class ReplyActivity extends ProgressActivity implements OnClickListener {
	private ImageView back;
	private TextView title;
	private TextView btnOk;
	private GossipData gossipData;
	// 回复人的Pid
	private String pid = "0";
	private ReplyData replyData;
	private EditText edit_content;
	private EditText edit_subject;
	private LinearLayout repLiner,btn_photo_add,btn_album_add;
	private ImageView img,img_btn_add;
	/**
	 * Also rewritten by the delete dialogs, which load the tapped thumbnail's tag into it before
	 * searching strlist.
	 */
	private String picturePath;
	private File picture;
	/** 本地存储路径  **/
	String cacheDir;
	
	
	 /**
	  * Equal to Activity.RESULT_CANCELED, so onActivityResult treats result code 0 as a cancelled
	  * camera or picker and skips those branches.
	  */
	 public static final int NONE = 0;    
	 /**
	  * Request code for camera captures; onActivityResult compares requestCode against it to find
	  * the temp file.
	  */
	 public static final int PHOTOHRAPH = 1;// 拍照    
	 public static final int PHOTOZOOM = 2; // 缩放    
	 public static final int PHOTORESOULT = 3;// 结果    
	 public static final String IMAGE_UNSPECIFIED = "image/*";    
	 public static final int IMAGE_CODE = 4; //这里的IMAGE_CODE是自己任意定义的
	
	
	private Bitmap mBitmap;
	private Bitmap bitmap = null;
	String filename;
	File file;
	/**
	 * Numbers camera files temp0.jpg, temp1.jpg and so on. The capture intent and the result
	 * handler both build the name from it, so it may only be increased after the result has been
	 * read.
	 */
	int photoIndex = 0;
	private Context mContext;
	/**
	 * Filled in InitView and read for every thumbnail size, so InitView must run before any
	 * picture result arrives.
	 */
	private DisplayMetrics dm;
	
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mContext = this;
			setContentView(R.layout.reply);
			// Both lists are static and outlive this screen; clearing them keeps paths from an
			// earlier visit from being uploaded with this reply.
			StaticValues.strlist.clear();
			Bimp.drr.clear();
			// Relative path; every use prefixes it with the external storage root.
			cacheDir = "/Android/data/" +  mContext.getPackageName() + "/cache/checlub/";
			// 相机只能把照片写进已有的目录
			new File(Environment.getExternalStorageDirectory() + "/" + cacheDir).mkdirs();
			// 第一级回复时把ReplyData对象传进来，只需要ReplyData里面的id
			replyData = (ReplyData) getIntent().getExtras().get("replyData");
			// getExtras() is dereferenced directly, so the launching intent must carry extras, and
			// gossipData is needed later because its id is sent with every reply.
			gossipData = (GossipData) getIntent().getExtras().get("gossipData");
			if (replyData != null) {
				pid = replyData.getId();
			}
			// Runs after setContentView because it looks up views from that layout.
			InitView();
		}
	 
	public void InitView() {
		// 系统DisplayMetrics：显示信息类，获取屏幕信息宽高
		dm = new DisplayMetrics();
        // Screen width is needed later to size thumbnails, so metrics are read once here.
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕尺寸
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("回复");
		btnOk = (TextView) findViewById(R.id.btnOK);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);
		
		
		repLiner = (LinearLayout) findViewById(R.id.repLiner);
		// The thumbnail row stays hidden until the first picture is added.
		repLiner.setVisibility(View.GONE);
		
		btn_album_add = (LinearLayout) findViewById(R.id.btn_album_add);
		btn_photo_add = (LinearLayout) findViewById(R.id.btn_photo_add);
		btn_album_add.setOnClickListener(this);
		btn_photo_add.setOnClickListener(this);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_subject = (EditText) findViewById(R.id.edit_subject);

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo_add:
			// 拍照后的图片存放在cacheDir下的temp文件中
			Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes straight to this file and returns no data, so
			// onActivityResult rebuilds the same path from photoIndex instead of reading the
			// intent.
			intentP.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/", "temp" + photoIndex + ".jpg")));
			System.out.println("============="+Environment.getExternalStorageDirectory());
			startActivityForResult(intentP, PHOTOHRAPH);
			break;
		case R.id.btn_album_add:
			// onActivityResult tests resultCode, not requestCode, against 999, and then reads the
			// chosen paths from Bimp.drr.
			startActivityForResult(new Intent(mContext,PictureActivity.class),999);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btnOK:
			// Only the content is required; the text in edit_subject is not read when sending.
			if (edit_content.getText().toString().equals("")) {
				Toast.makeText(mContext, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown before either route; replyHandler dismisses it for every
				// message it receives.
				ShowDialog(mContext);
				// One parameter list serves both routes; it carries the post id, pid, the content
				// and the token kept in StaticValues.
				final List<NameValuePair> parameter = RequestEntityFactory.getInstance().InforPostReplyFramEntity(
						gossipData.getId(), pid, edit_content.getText().toString(), StaticValues.token);
				if (StaticValues.strlist.size() == 0) {
					// Without pictures StartNetRequest is given replyHandler, whose HandlerValues
					// cases cover its outcomes.
					StartNetRequest(parameter, ConnectionConstant.POSTREPLYREQUEST,replyHandler, mContext);
				} else {
					//有图片时使用多线程传入
					Thread t = new Thread() {
						public void run() {
							// Each path in strlist is sent under the multipart field name "files";
							// the response text is kept in the result field.
							result = HttpClientUtil.post("http://forum.example/api/bbs/post/reply", parameter, "files", StaticValues.strlist);
							System.out.println("result"+result);
							// A response without "898" is reported as code 11 (success), one
							// containing it as 22 (failure).
							if (result.indexOf("898")==-1) {
								Message msg = new Message();
								msg.what = 11;
								replyHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 22;
								replyHandler.sendMessage(msg);
							}
						}
					};
					t.start();
					 
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Every message first dismisses the progress dialog, so any new message code must not be sent
	 * while no dialog is shown.
	 */
	public Handler replyHandler = new Handler() {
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
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.THREADSAVESUCCESS:
				// Result code 888 tells the calling screen that a reply was posted.
				ReplyActivity.this.setResult(888);
				finish();
				Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				ReplyActivity.this.setResult(888);
				finish();
				Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
				// Sent paths are dropped so they are not attached to the next reply.
				StaticValues.strlist.clear();
				break;
			case 22:
				Toast.makeText(mContext, "回复失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Written by the upload thread and only printed afterwards.
	 */
	String result = "";
	/**
	 * Increased only in the content-URI branch.
	 */
	int imageCount = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Used only by the content-URI branch to load the full bitmap.
		ContentResolver resolver = getContentResolver();
		
		/** 拍照和相册都通过startActivityForResult返回到这里，
		 * 所以要根据requestCode和resultCode判断图片来源  **/
		if (resultCode == 999) {
				// Every path PictureActivity left in Bimp.drr becomes one thumbnail and one
				// strlist entry, in order.
				for (int i=0; i < Bimp.drr.size(); i++) {
					picturePath = Bimp.drr.get(i);
					bitmap = compressImageFromFile(Bimp.drr.get(i));
					// The saved copy keeps the source's last path segment, e.g.
					// "/sdcard/DCIM/a.jpg" becomes "a.jpg" in the cache folder, so two sources
					// with the same name write the same file.
					filename = picturePath.substring(picturePath.lastIndexOf("/") + 1);
					file = saveMyBitmap(filename, bitmap);
					// A picture whose save failed is skipped; the loop goes on with the rest.
					if (file == null) continue;
					
					img = new ImageView(mContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					lp.setMargins(3, 3, 3, 3);
					// Six thumbnails plus margins fill the width: on a 720-pixel screen (720 - 36)
					// / 6 = 114 pixels per side.
					lp.height = (dm.widthPixels-36) / 6;
					lp.width = (dm.widthPixels-36) / 6;
					/**动态给img设置tag   **/
					img.setTag(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
					img.setLayoutParams(lp);
					img.setImageBitmap(bitmap);
					repLiner.addView(img);
					
					// The add button is taken out and a new one appended after the new thumbnail,
					// so it always stays last in the row.
					if (img_btn_add != null) {
						repLiner.removeViewInLayout(img_btn_add);
					}
					img_btn_add = new ImageView(mContext);
					img_btn_add.setBackgroundResource(R.drawable.add);
					img_btn_add.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showDialogPic();
						}
					});
					// The stored path equals the thumbnail's tag, which is what the delete dialog
					// matches on.
					StaticValues.strlist.add(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
					// Once strlist holds 9 paths the add button is no longer appended, so at most
					// 9 pictures can be added from the picker.
					if (StaticValues.strlist.size() <9) {
						repLiner.setVisibility(View.VISIBLE);
						repLiner.addView(img_btn_add);
					}
					
					// 点击删除图片：遍历strlist比较路径，相等就从strlist和repLiner中移除
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							AlertDialog alertDialog = new AlertDialog.Builder(mContext)
											.setTitle("  确定删除？")
											.setMessage("您确定删除该张图片吗？")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// strlist index i is also used as the child index in
													// repLiner, so the thumbnails must sit in the row in
													// the same order as their paths in strlist.
													picturePath = (String)v.getTag();
								                	for (int i = 0;i < StaticValues.strlist.size();i++) {
								                		if (picturePath.equals(StaticValues.strlist.get(i))) {
								                			StaticValues.strlist.remove(i);
								                			repLiner.removeViewAt(i);
								                			if (img_btn_add != null) {
								                				repLiner.removeViewInLayout(img_btn_add);
								                				// Re-appending moves the add button back to the end
								                				// after a thumbnail has gone.
								                				repLiner.addView(img_btn_add);
								                				
								                			}
								                		}
								                		
								                		// With no pictures left the row is hidden, as it was
								                		// before the first picture.
								                		if (StaticValues.strlist.size() == 0) {
															repLiner.setVisibility(View.GONE);
														}
								                	}
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
									               	;
												}
									}).create();
									alertDialog.show();
							}
					});
					
					}//for end
			
				// 相册的选择已加入，清空以免下次重复添加
				Bimp.drr.clear();
			}
		
		
		// A cancelled result (code 0) skips both the camera and the content-URI branches.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {// 当选择拍照时调用
			// Same file name the capture intent used, taken before photoIndex changes; the doubled
			// slash still resolves to the same file.
			picture = new File(Environment.getExternalStorageDirectory() + "/" + cacheDir + "//temp" + photoIndex + ".jpg");
			picturePath = picture.getPath();
			// The next capture writes to a new temp file, so earlier pictures are not overwritten.
			photoIndex++;
			System.out.println("------------------------"+picture.getPath());
				
				// 使用压缩后的bitmap
				bitmap = compressImageFromFile(picture.getPath());
				filename = picturePath.substring(picturePath.lastIndexOf("/") + 1);
				file = saveMyBitmap(filename, bitmap);
				// A failed save returns at once, so nothing is shown or recorded for this photo.
				if (file == null) return;
				
				img = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				lp.setMargins(3, 3, 3, 3);
				lp.height = (dm.widthPixels-36) / 6;
				lp.width = (dm.widthPixels-36) / 6;
				/**动态给img设置tag   **/
				img.setTag(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
				img.setLayoutParams(lp);
				img.setImageBitmap(bitmap);
				repLiner.addView(img);
				
				if (img_btn_add != null) {
					repLiner.removeViewInLayout(img_btn_add);
				}
				
				img_btn_add = new ImageView(mContext);
				img_btn_add.setBackgroundResource(R.drawable.add);
				img_btn_add.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) { showDialogPic(); }
				});
				// Unlike the picker branch, this branch always shows the row and the add button,
				// whatever the count.
				repLiner.setVisibility(View.VISIBLE);
				repLiner.addView(img_btn_add);
				
				
				
				StaticValues.strlist.add(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
				
				
					// 点击删除图片：遍历strlist比较路径，相等就从strlist和repLiner中移除
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							AlertDialog alertDialog = new AlertDialog.Builder(mContext)
											.setTitle("  确定删除？")
											.setMessage("您确定删除该张图片吗？")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													picturePath = (String)v.getTag();
								                	for (int i = 0;i<StaticValues.strlist.size();i++) {
								                		if (picturePath.equals(StaticValues.strlist.get(i))) {
								                			StaticValues.strlist.remove(i);
								                			repLiner.removeViewAt(i);
								                		}
								                	}
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
									               	;
												}
									}).create();
									alertDialog.show();
							}
					});
				}
			// Only the content-URI branch needs the returned intent; camera results carry no data
			// because of EXTRA_OUTPUT.
			if (data != null) {
			if (requestCode == PHOTORESOULT) {
				/**
				 * 这里使用managedQuery方法和getColumnIndexOrThrow方法来获取指定列的索引值（列号）
				 * 再通过Cursor的getString方法从指定列中获取它的值
				 */
				Uri uri  = data.getData();
			    String[] proj = {MediaStore.Images.Media.DATA};
			    // Asks the media provider for the DATA column of the returned URI to get a file
			    // path, whose last segment becomes the saved file's name.
			    Cursor cursor = managedQuery(uri, proj, null, null, null);
			    // 返回列的索引，如果该列名不存在则抛出IllegalArgumentException
			    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			    cursor.moveToFirst();
			    picturePath = cursor.getString(column_index);
				
				try {
					     // getBitmap loads the picture at full size; comp then shrinks it to a
					     // quarter per side and recompresses it.
					     bitmap = comp(MediaStore.Images.Media.getBitmap(resolver, data.getData()));
					     
					   //图片名
					     filename = picturePath.substring(picturePath.lastIndexOf("/")+1);
					     file = saveMyBitmap(filename,bitmap); 
					  } catch (FileNotFoundException e) {
				      e.printStackTrace();
					    } catch (IOException e) {
				      e.printStackTrace();
					    }
				// Nothing is shown or recorded when the save produced no file.
				if (file == null) return;
				img = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				lp.setMargins(3, 3, 3, 3);
				lp.height = (dm.widthPixels-36) / 6;
				lp.width = (dm.widthPixels-36) / 6;
				/**动态给img设置tag   **/
				img.setTag(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
				img.setLayoutParams(lp);
				img.setImageBitmap(bitmap);
				repLiner.addView(img);
				
				if (img_btn_add != null) {
					repLiner.removeViewInLayout(img_btn_add);
				}
				
				img_btn_add = new ImageView(mContext);
				img_btn_add.setBackgroundResource(R.drawable.ic_launcher);
				repLiner.addView(img_btn_add);
				
				imageCount ++;
				StaticValues.strlist.add(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
				
				
				// 点击删除图片：遍历strlist比较路径，相等就从strlist和repLiner中移除
						img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								AlertDialog alertDialog = new AlertDialog.Builder(mContext)
												.setTitle("  确定删除？")
												.setMessage("您确定删除该张图片吗？")
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														picturePath = (String)v.getTag();
									                	for (int i = 0;i<StaticValues.strlist.size();i++) {
									                		if (picturePath.equals(StaticValues.strlist.get(i))) {
									                			StaticValues.strlist.remove(i);
									                			repLiner.removeViewAt(i);
									                		}
									                	}
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
										               	;
													}
										}).create();
										alertDialog.show();
								}
						});
				}
			// Reached only when resultCode is not 0 and data is not null; the other paths never
			// call the superclass.
			super.onActivityResult(requestCode, resultCode, data);
			}
			}
		}
	
	/**
	 * Lets the add button offer both sources again. Item 0 opens PictureActivity and item 1 the
	 * camera, so the order in R.array.photo must match.
	 */
	private void showDialogPic(){
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("选择照片");  
		ab.setItems(R.array.photo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startActivityForResult(new Intent(mContext,PictureActivity.class),999);
						}
						if (which == 1) {
							// 指定了保存文件名的拍照结束后，回调里没有数据返回
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Builds the same temp path as the camera button, so the result
							// handler finds the photo by photoIndex.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/", "temp" + photoIndex + ".jpg")));
							System.out.println("============="+Environment.getExternalStorageDirectory());
							startActivityForResult(intent, PHOTOHRAPH);
						}
					}
				});
		ab.show();
	}
	
	/** 根据文件路径对原始图片进行放缩压缩     
	 *  srcPath:图片的文件路径    */
	private Bitmap compressImageFromFile(String srcPath) {  
	    // Decodes in two passes: first only the size, then the pixels with a sample size, so a
	    // large photo is never loaded at full resolution.
	    BitmapFactory.Options newOpts = new BitmapFactory.Options();    
	    // 只解析图片边沿，获取宽高
	    newOpts.inJustDecodeBounds = true;  
	    // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
	    // filled in.
	    Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);    
	    newOpts.inJustDecodeBounds = false;    
	    int w = newOpts.outWidth;    
	    int h = newOpts.outHeight;
	    // 目标最大宽高
	    float hh = 1280f; 
	    float ww = 720f;
	    int be = 1;    
	    /**
	     * 按宽高计算采样率
	     */
	    if (w >= h && w > ww) {
	        // The longer side picks the divisor: a 3000x2000 landscape gives (int)(3000 / 720) =
	        // 4, a 2000x3000 portrait gives (int)(3000 / 1280) = 2.
	        be = (int) (newOpts.outWidth / ww);    
	    } else if (w < h && h > hh) {    
	        be = (int) (newOpts.outHeight / hh);    
	    }    
	    // Pictures within 720x1280 keep be = 1 and decode at full size.
	    if (be <= 0) be = 1;
	    // 设置采样率
	    newOpts.inSampleSize = be;    
	    newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;    
	    //设置图片可以被回收
	    newOpts.inPurgeable = true;    
	    newOpts.inInputShareable = true;  
	    //重新生成一个Bitmap对象
	    bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
	    return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
	}
	
	
	/**
	 * Decodes the whole file, scales it to a quarter per side (4000x3000 becomes 1000x750),
	 * recycles the full bitmap and recompresses the result.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		// 原始宽高
		int bmpWidth = mBitmap.getWidth();
		int bmpHeight = mBitmap.getHeight();
		// 缩放比例
		float scaleWidth = (float) 0.25;
		float scaleHeight = (float) 0.25;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, false);
		mBitmap.recycle();
		
		return compressImage(resizeBitmap);//压缩好比例大小后再进行质量压缩
	}
	
	/**
	 * Same quarter-per-side scaling as getimage, but on a bitmap the caller already has; that
	 * bitmap is recycled here and must not be used afterwards.
	 */
	private Bitmap comp(Bitmap image) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();    
	    newOpts.inJustDecodeBounds = false;  
		// 原始宽高
		int bmpWidth = image.getWidth();
		int bmpHeight = image.getHeight();
		// 缩放比例
		float scaleWidth = (float) 0.25;
		float scaleHeight = (float) 0.25;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(image, 0, 0, bmpWidth,
				bmpHeight, matrix, false);
		
		    image.recycle();
		
		return compressImage(resizeBitmap);//压缩好比例大小后再进行质量压缩
	}
	
	
/**质量压缩方法    
 * image:已经经过等比例缩放过的Bitmap  */
 private Bitmap compressImage(Bitmap image) {    
	 // Keeps recompressing the bitmap as JPEG at falling quality until the bytes fit the limit,
	 // then decodes those bytes back into a new bitmap, so the result has the same size in pixels
	 // but carries the compression loss.
	 ByteArrayOutputStream baos = new ByteArrayOutputStream();    
	 // The first pass at quality 100 gives the size the loop condition tests first.
	 image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	 //压缩后的数据存放在baos中    
	 int options = 100;    
	 // 循环判断压缩后图片是否大于100kb,大于继续压缩
	 while (baos.toByteArray().length / 1024 > 100 && options >= 0) {    
		 //重置baos即清空baos    
		 baos.reset();    
		 //这里压缩options%，把压缩后的数据存放到baos中
		 image.compress(Bitmap.CompressFormat.JPEG, options, baos);      
		 // Quality steps 100, 90, ... 0. The test length / 1024 > 100 keeps going while the data
		 // is 103424 bytes or more, and stops after the pass at quality 0 even if the data is
		 // still larger.
		 options -= 10;
	 }    
	 //把压缩后的数据baos存放到ByteArrayInputStream中    
	 ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	 // 把ByteArrayInputStream数据生成图片
	 return BitmapFactory.decodeStream(isBm, null, null);
 }

 /**
  * Writes the bitmap as JPEG at quality 100 into the cache folder under the given name, so the
  * saved file can be larger than the stream compressImage measured. A file of the same name is
  * replaced. Only IOException is caught, and it returns null, which every caller treats as "skip
  * this picture".
  */
 public File saveMyBitmap(String filename, Bitmap bit) {
		// The folder is created again here in case it was removed after onCreate.
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/");
		if(!dir.exists())
		dir.mkdirs();
		File f = new File(Environment.getExternalStorageDirectory() + "/" + cacheDir + "/" + filename);
		try {
		// createNewFile does nothing for an existing file; the FileOutputStream then truncates it.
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
 }
