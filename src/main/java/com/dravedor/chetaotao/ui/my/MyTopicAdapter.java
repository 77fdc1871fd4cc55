/*
 * Binds each GossipData in the activity's list to a gossip_item row: subject, content with links
 * that open WebViewActivity, reply count, author, place, a shortened post time, avatar, digest
 * mark and a thumbnail strip. Row and thumbnail taps become E_Event objects and go to the one
 * listener set with addEListener. Each row's tag is a HashMap holding its ViewHolder under "type"
 * and its GossipData under "data". Each thumbnail's tag has "type" set to "img", which lets the
 * shared click listener tell the two apart. Thumbnail size depends on width, measured from the
 * first inflated image row, and the first pre-draw refreshes so that rows bound before then are
 * redrawn.
 */
package com.dravedor.chetaotao.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.my.topic.TopicData;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopicAdapter extends BaseAdapter {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format;
	private ImageView img;
	private Context mContext;
	private TopicData newsDta;
	/**
	 * Holds one listener; a later addEListener call replaces it.
	 */
	E_Listener demoListener;
	private List<GossipData> list;
	private String imgs;
	private boolean needImage=true;
	ViewHolder holder=null;
	public MyTopicAdapter(Context mContext, List<GossipData> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public MyTopicAdapter(Context mContext, List<GossipData> list, boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}
	public void addEListener(E_Listener dls){
		demoListener=dls;
	}
	public void notifyDemoEvent(E_Event e){
		if(demoListener!=null){
			demoListener.demoEvent(e);
		}
	}
	@Override
	public int getCount() {
		// The activity adds to and clears this same list object, so notifyDataSetChanged picks up
		// its changes.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stays 0 until the first pre-draw measures a row; hasMeasured makes that happen only once
	 * across all rows.
	 */
	int width;
	private boolean hasMeasured=false;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.gossip_item, null);
			holder=new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.choice = (ImageView) convertView.findViewById(R.id.choice);
			holder.imgBtn = (ImageView) convertView.findViewById(R.id.imgBtn);
			holder.repLayout1 = (LinearLayout) convertView.findViewById(R.id.repLiner1);
			holder.imgLiner = (LinearLayout) convertView.findViewById(R.id.imgLiner);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			
			ViewTreeObserver vto2 = holder.imgLiner.getViewTreeObserver();
			vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Returning true lets drawing go on, and refresh rebinds the visible rows with
					// the measured width.
					if (!hasMeasured) {
						width = holder.imgLiner.getMeasuredWidth(); // 获取宽度
						System.out.println("width" + width);

						hasMeasured = true;

						refresh();
					}
					return true;

				}
			});
			
			// The "data" entry is overwritten with the row's item at the end of every getView
			// call.
			HashMap<String,Object> tag=new HashMap<String,Object>();
			tag.put("type", holder);
			tag.put("data", newsDta);
			convertView.setTag(tag);
		}else{
			holder=(ViewHolder)(((HashMap<String,Object>)convertView.getTag()).get("type"));
		}
        
		View.OnClickListener itemClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				@SuppressWarnings("unchecked")
				Map<String, Object> tagmap = (HashMap<String, Object>) view.getTag();
				// A row's "type" is its ViewHolder, whose text is not "img", so row taps take the
				// else branch.
				String type=tagmap.get("type").toString();
				GossipData gossipData=(GossipData) tagmap.get("data");
				if(type.equals("img")){
					notifyDemoEvent(new E_Event(view, gossipData));
				}else{
					notifyDemoEvent(new E_Event("convertView", gossipData));
				}
			}
		};
		GossipData newsDta=list.get(position);
		holder.subject.setText(newsDta.getSubject());
		holder.content.setText(newsDta.getContent());
		// Runs after setText so that any URL spans in the content are replaced by MyURLSpan.
		TextViewWeb(holder.content);
		holder.replies.setText(newsDta.getReplies() + "回复");
		holder.name.setText(newsDta.getAuthor());
		holder.address.setText(newsDta.getLocalName());
		
		holder.time.setText(timeTOString(newsDta.getDateline()));
		
		if(newsDta.getMemberField().getAvatar()!=null&&!"".equals(newsDta.getMemberField().getAvatar())){
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, holder.imgBtn, newsDta.getMemberField().getAvatar(),true);
		}else{
			holder.imgBtn.setImageResource(R.drawable.user_icon);
		}
		
		// A digest value of "1" shows the choice image.
		if (newsDta.getDigest().equals("1")) {
			holder.choice.setVisibility(View.VISIBLE);
		} else {
			holder.choice.setVisibility(View.GONE);
		}
		
		// Recycled rows still hold the previous item's thumbnails, so the strip is emptied before
		// rebuilding.
		if (holder.repLayout1 != null) {
			holder.repLayout1.removeAllViews();
		}
		if (newsDta.getArrImgs()!= null) {
			// With two or more images, square tiles are used. Example: a width of 300 gives a side
			// of (300 - 18) / 3 = 94, where 18 covers the 3-pixel margin on both sides of three
			// tiles.
			if (newsDta.getArrImgs().size() > 1) {
				for ( int i=0; i < newsDta.getArrImgs().size(); i++) {
					imgs = newsDta.getArrImgs().get(i);
					img = new ImageView(mContext);
					img.setId(i);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setImageResource(R.drawable.default_icon);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					para.setMargins(3, 3, 3, 3);
					para.height = (width - 6*3) / 3;
					para.width = (width - 6*3) / 3;
					img.setLayoutParams(para);
					// Images from index 3 on are built and tagged but never added, so at most
					// three show.
					if (i < 3) {
						AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, img, imgs,true);
						holder.repLayout1.addView(img);
						System.out.println("宽++" + holder.repLayout1.getWidth());
					}
					
					Map<String, Object> tag = new HashMap<String, Object>();
					tag.put("type", "img");
					tag.put("data", newsDta);
					img.setTag(tag);
					img.setOnClickListener(itemClickListener);
				}
			} else {
				// A single image keeps its natural size, with a 30-pixel left margin.
				for ( int i=0;i < newsDta.getArrImgs().size(); i++) {
					imgs = newsDta.getArrImgs().get(i);
					img = new ImageView(mContext);
					img.setId(i);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					para.setMargins(30, 5, 5, 5);
					img.setLayoutParams(para);
					
					img.setImageResource(R.drawable.default_icon);
					AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, img, imgs,true);
					holder.repLayout1.addView(img);
					
					Map<String, Object> tag = new HashMap<String, Object>();
					tag.put("type", "img");
					tag.put("data", newsDta);
					img.setTag(tag);
					img.setOnClickListener(itemClickListener);
				}
			}
		}
		// The row tag is refreshed on every bind so the click listener reads the current item.
		HashMap<String, Object> tag = (HashMap<String, Object>) convertView.getTag();
		tag.put("type", holder);
		tag.put("data", newsDta);
		convertView.setTag(tag);
		convertView.setOnClickListener(itemClickListener);
		return convertView;
	}

	/**时间转换*/
	public String timeTOString(String time) {
		// Parses "yyyy-MM-dd HH:mm:ss"; on a parse failure date stays at the current time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		Date date = new Date();
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String sd = sdf.format(date);
		if (sd == "11" || sd == "12" || sd == "10") {
			format = new SimpleDateFormat("MM-dd HH:mm");
		} else {
			format = new SimpleDateFormat("M-dd HH:mm");
		}
		// The output drops year and seconds, keeping only month, day, hour and minute.
		return format.format(date);
	}


	/**数据刷新*/
	public void refresh() {
		notifyDataSetChanged();
	}

	/** 在绑定页面，使超链接可以跳转到指定page上*/
	public void TextViewWeb(TextView tv) {
		CharSequence text = tv.getText();// 获取TextView的Text文本
		// Only text that is already Spannable is rewritten; other text is left as it is.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();// 将text转化为Spannable
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);// 此处需要用SpannableStringBuilder
			// 清理以前的span
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan span = new MyURLSpan(url.getURL());
				style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			}
			tv.setText(style);
		}
	}

	/**
	 * A click opens WebViewActivity with the link in the "url" extra, started from the adapter's
	 * context.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Cached child views of one row, kept in the row tag under "type" so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder{
		TextView content;
		LinearLayout repLayout1;
		TextView replies, time, address, name;
		ImageView choice,imgBtn;
		TextView subject;
		LinearLayout imgLiner;
	}
}
