/*
 * Binds a list of community posts to list rows, showing subject, body, author, place, reply count,
 * time, avatar, brand logo, a category label, a digest badge and up to three thumbnails per post.
 * getView recycles row views through a tag map that holds the ViewHolder and post data, and one
 * shared click listener reads that tag to send either an image event or a row event to the
 * registered E_Listener. The thumbnail size depends on the image row width, which a pre-draw
 * listener measures once and then triggers a full refresh to apply. Links in the body text are
 * swapped for spans that open WebViewActivity.
 */
package com.dravedor.chetaotao.ui.community;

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
import com.dravedor.chetaotao.logic.handler.BitmapAsyn;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GossipAdapter extends BaseAdapter {
	/**
	 * Backing list; getCount and getView read it directly, so changes made to it elsewhere appear
	 * after refresh().
	 */
	private List<GossipData> list;
	private Context mContext;
	/**
	 * Only one listener is held: addEListener replaces any earlier one, and notifyDemoEvent drops
	 * events while it is null.
	 */
	E_Listener dl;
	/**
	 * Width of the image row, measured once and shared by every row; it stays 0 until the first
	 * pre-draw pass has run.
	 */
	int width;
	private boolean hasMeasured = false;
	private boolean needImage = true;
	private ImageView img;
	private GossipData newsDta;
	/**
	 * Shared field reassigned on every getView call rather than a per-row local, so callbacks that
	 * read it later see the most recently bound row.
	 */
	ViewHolder holder = null;
	private SimpleDateFormat format;
	private String imgs;

	public GossipAdapter(Context mContext, List<GossipData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public GossipAdapter(Context mContext, List<GossipData> list,
			boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}

	public void addEListener(E_Listener dls) {
		this.dl = dls;
	}

	public void notifyDemoEvent(E_Event event) {
		if (this.dl != null) {
			this.dl.demoEvent(event);
		}
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row: views are looked up once and cached in a ViewHolder;
		// recycled rows take the holder back out of the tag map.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gossip_item,
					null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imgBtn = (ImageView) convertView.findViewById(R.id.imgBtn);
			holder.addressLiner = (LinearLayout) convertView
					.findViewById(R.id.address_liner);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.release_type = (TextView) convertView
					.findViewById(R.id.release_type0);
			holder.repLayout1 = (LinearLayout) convertView.findViewById(R.id.repLiner1);
			holder.imgLiner = (LinearLayout) convertView.findViewById(R.id.imgLiner);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.choice = (ImageView) convertView.findViewById(R.id.choice);

			// measure the image row once, then redraw with the known width
			ViewTreeObserver vto = holder.imgLiner.getViewTreeObserver();
			// hasMeasured is an adapter field, so only the first pre-draw across all rows records
			// a width; refresh() then rebinds every row so thumbnails use the real width instead
			// of 0.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!hasMeasured) {
						width = holder.imgLiner.getMeasuredWidth();
						System.out.println("width" + width);
						hasMeasured = true;
						refresh();
					}
					return true;
				}
			});

			// The tag is a map rather than the holder itself because the same "type"/"data" keys
			// are read by the click listener.
			Map<String, Object> convert = new HashMap<String, Object>();
			convert.put("type", holder);
			convert.put("data", newsDta);

			convertView.setTag(convert);

		} else {

			Map<String, Object> convert = (HashMap<String, Object>) convertView
					.getTag();
			holder = (ViewHolder) convert.get("type");

		}

		// Image views are tagged with type "img", but the row tag's "type" is the ViewHolder,
		// whose toString is not "img"; so row clicks take the else branch and fire a "convertView"
		// event.
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, Object> mm = (HashMap<String, Object>) v.getTag();
				String type = mm.get("type").toString();
				GossipData reData = (GossipData) mm.get("data");
				if (type.equals("img")) {

					notifyDemoEvent(new E_Event(v, reData));

				} else {
					notifyDemoEvent(new E_Event("convertView", reData));

				}
			}
		};

		GossipData newsDta = list.get(position);
		holder.subject.setText(newsDta.getSubject());
		// Empty or null content hides the body view so it takes no space in the row.
		if (newsDta.getContent() != null && !newsDta.getContent().equals("")) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(newsDta.getContent());
		} else {
			holder.content.setVisibility(View.GONE);
		}
		// Runs after setText so the link spans of the text just set are the ones replaced.
		TextViewWeb(holder.content);
		holder.replies.setText(newsDta.getReplies());
		// Prefers the member's nickname and falls back to the plain author field when there is no
		// member record.
		holder.name.setText(newsDta.getMemberField() != null ? newsDta.getMemberField().getNickName() : newsDta.getAuthor());
		if (newsDta.getLocalName() != null && !newsDta.getLocalName().equals("")) {
			holder.address.setText(newsDta.getLocalName());
			holder.addressLiner.setVisibility(View.VISIBLE);			
		}else {
			holder.addressLiner.setVisibility(View.GONE);	
		}
		holder.time.setText(timeTOString(newsDta.getDateline()));
		// Each image field has an else branch so a recycled row never keeps the avatar or logo of
		// the post it showed before.
		if(newsDta.getMemberField()!=null&&newsDta.getMemberField().getAvatar() != null && !"".equals(newsDta.getMemberField().getAvatar())) {
			AsyncImageLoader
					.getInstance(mContext)
					.displayBitmap(
							mContext,
							holder.imgBtn,
							newsDta.getMemberField().getAvatar(), true);
		}else {
			holder.imgBtn.setImageResource(R.drawable.user_icon);
		}
		if (newsDta.getMemberField()!=null&&newsDta.getMemberField().getBrandImg() != null && !"".equals(newsDta.getMemberField().getBrandImg())) {
			BitmapAsyn bitmapAsyn = new BitmapAsyn(mContext);
			bitmapAsyn.AsynSetBitmap(holder.logo, newsDta.getMemberField().getBrandImg(), 0);
		}else {
			holder.logo.setImageDrawable(null);
		}
		// Maps fid "0" to "3" to fixed category labels; any other value, including one not listed,
		// shows the last label.
		if (newsDta.getFid().equals("0")) {
			holder.release_type.setText("综合");
		} else if (newsDta.getFid().equals("1")) {
			holder.release_type.setText("八卦");
		}
		else if (newsDta.getFid().equals("2")) {
			holder.release_type.setText("自驾游");
		}else if (newsDta.getFid().equals("3")) {
			holder.release_type.setText("报路况");
		}else {
			holder.release_type.setText("求助");
		}
		if(newsDta.getDigest().equals("1")){
			holder.choice.setVisibility(View.VISIBLE);
		}else {
			holder.choice.setVisibility(View.GONE);
		}

		// Recycled rows still hold the previous post's thumbnails, so they are removed before new
		// ones are added.
		if (holder.repLayout1 != null) {
			holder.repLayout1.removeAllViews();
		}
		if (newsDta.getArrImgs() != null) {
			// With two or more images, thumbnails are square and sized to fit three across the
			// measured row.
			if (newsDta.getArrImgs().size() > 1) {
				for (int i = 0; i < newsDta.getArrImgs().size(); i++) {
					imgs = newsDta.getArrImgs().get(i);
					img = new ImageView(mContext);
					img.setId(i);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setImageResource(R.drawable.default_icon);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp.setMargins(10, 10, 10, 10);
					// Subtracts 100 px for margins and splits the rest in three; a width of 700
					// gives 200 px per side.
					lp.height = (width-100)/3;
					lp.width = (width-100)/3;
					img.setLayoutParams(lp);
					// Only indices 0 to 2 are loaded and added to the row; later images get an
					// ImageView, tag and listener but are never attached.
					if(i<3)
					{
					AsyncImageLoader.getInstance(mContext).displayBitmap(
							mContext, img, imgs, true);
					holder.repLayout1.addView(img);
					System.out.println("宽++" + holder.repLayout1.getWidth());
					}
					Map<String, Object> imgs = new HashMap<String, Object>();
					imgs.put("type", "img");
					imgs.put("data", newsDta);
					img.setTag(imgs);
					img.setOnClickListener(ocl);
				}
			} else {
				// A single image keeps its wrap-content size with a wider left margin instead of
				// the square three-across sizing.
				for (int i = 0; i < newsDta.getArrImgs().size(); i++) {
					imgs = newsDta.getArrImgs().get(i);
					img = new ImageView(mContext);
					img.setId(i);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp.setMargins(30, 5, 5, 5);
					img.setLayoutParams(lp);
					img.setImageResource(R.drawable.default_icon);
					AsyncImageLoader.getInstance(mContext).displayBitmap(
							mContext, img, imgs, true);
					holder.repLayout1.addView(img);
					Map<String, Object> imgs = new HashMap<String, Object>();
					imgs.put("type", "img");
					imgs.put("data", newsDta);
					img.setTag(imgs);
					img.setOnClickListener(ocl);
				}
			}
		}

		// Stores the bound post in the row's tag so a row click reports the post currently shown.
		Map<String, Object> convert = (HashMap<String, Object>) convertView.getTag();
		convert.put("type", holder);
		convert.put("data", newsDta);
		convertView.setTag(convert);
		convertView.setOnClickListener(ocl);
		return convertView;

	}

	/**
	 * Turns a server time string into a short month-day-time label.
	 */
	public String timeTOString(String time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("MM");
		Date date = new Date();
		try {
			// If parsing fails, date keeps its initial value, the current time, so the label shows
			// now rather than throwing.
			date = format1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String str2=format2.format(date);
		// Chooses between a pattern with a two-digit month ("MM") and one with a single-digit
		// month ("M"), based on the two-digit month text computed above.
		if (str2=="11"||str2=="12"||str2=="10") {
			format = new SimpleDateFormat("MM-dd HH:mm");
		}else {
			format = new SimpleDateFormat("M-dd HH:mm");
		}
		return format.format(date);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView subject, time, replies, content, name, address, release_type;
		LinearLayout addressLiner, repLayout1, imgLiner;
		ImageView imgBtn, logo, choice;
	}

	/**
	 * TextView显示超链接
	 * 
	 * @param textView
	 */
	public void TextViewWeb(TextView textView) {
		// Acts only when the view's text is a Spannable, which is where URLSpans can be present.
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Clearing all spans removes the original URLSpans too, so only the MyURLSpan
			// replacements, at the same start and end positions, remain.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/**
	 * Clickable span that opens the stored URL in WebViewActivity using the adapter's context.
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
}
