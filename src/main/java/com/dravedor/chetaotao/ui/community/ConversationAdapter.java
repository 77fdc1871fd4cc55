/*
 * Binds a list of ReplyData replies to rows of a thread view, inflating the help-item layout when
 * StaticValues.fid is "1" and the conversation layout otherwise. getView fills each row with
 * author, floor, time, avatar, quote, message and attached images. Each clickable child is tagged
 * with a map holding an action type and its reply, and one shared click listener reads that tag
 * and forwards an E_Event to the single registered E_Listener. Image sizes depend on the width of
 * a row's image strip, which a pre-draw callback measures once before calling refresh so that rows
 * bind again with the real width. Links in message text are rewired to open in WebViewActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyData;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情界面内容适配器和帖子详情回复录内容适配器共用
 * 
 */
public class ConversationAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReplyData> list;
	private SimpleDateFormat format; // 时间格式化
	/**
	 * Every image built in getView is assigned here in turn, so it only holds the most recently
	 * created ImageView.
	 */
	private ImageView img;
	/**
	 * Set once the first pre-draw callback has read the strip width and never reset, so the width
	 * is measured once per adapter.
	 */
	private boolean hasMeasured = false;
	
	/**
	 * When false, getView skips attached images entirely; only the third constructor can set it.
	 */
	private boolean needImage = true; 
	private String community;
	/**
	 * Holds the holder of the row bound most recently; the pre-draw callback reads this field when
	 * it fires, so it measures imgLiner of whichever row was bound last.
	 */
	ViewHolder holder = null;

	// 图片链接
	private String imgs;
	private ReplyData newsDta;
	/**
	 * Image strip width in pixels, 0 until the first pre-draw callback; the three-column image
	 * sizes are derived from it.
	 */
	int width;

	public ConversationAdapter(Context context, List<ReplyData> dataList) {
		mContext = context;
		list = dataList;
	}
	public ConversationAdapter(Context context, List<ReplyData> dataList,String community) {
		mContext = context;
		list = dataList;
		this.community = community;
	}
	
	public ConversationAdapter(Context context, List<ReplyData> dataList, boolean needImage) {
		mContext = context;
		list = dataList;
		this.needImage = needImage;
	}

	/** 事件监听器 */
	E_Listener dl;

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addEListener(E_Listener dls) {
		dl = dls;
	}

	/** 通知事件监听器 */
	public void notifyDemoEvent(E_Event dl_Event) {
		// Events raised before a listener is added are dropped.
		if (dl != null) {
			dl.demoEvent(dl_Event);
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
		
		// A row is inflated only when no recycled view is supplied, so a recycled row keeps
		// whichever layout it was first inflated with.
		if (convertView == null) {
			// 动态加载布局
			//判断选择的帮助布局还是评论布局
			if(StaticValues.fid != null && StaticValues.fid.equals("1")){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.che_help_item, null);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.conversation_item, null);
			}
			holder = new ViewHolder();

			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.up = (RelativeLayout) convertView.findViewById(R.id.up);
			holder.down = (RelativeLayout) convertView.findViewById(R.id.down);
			holder.up_txt = (TextView) convertView.findViewById(R.id.up_txt);
			holder.down_txt = (TextView) convertView
					.findViewById(R.id.down_txt);
			holder.quote = (TextView) convertView.findViewById(R.id.quote);
			holder.answer=(TextView) convertView.findViewById(R.id.answer);
			holder.answerImg=(ImageView) convertView.findViewById(R.id.answer_img);
			holder.txt_reply = (TextView) convertView
					.findViewById(R.id.txt_reply);
			holder.realName = (TextView) convertView
			.findViewById(R.id.realName);
			holder.imgBtn = (ImageView) convertView.findViewById(R.id.imgBtn);
			holder.repLayout1 = (LinearLayout) convertView
					.findViewById(R.id.repLiner1);
			holder.imgLiner = (LinearLayout) convertView
					.findViewById(R.id.imgLiner);
			holder.message = (TextView) convertView.findViewById(R.id.message);

			// 获取布局宽度
			ViewTreeObserver vto = holder.imgLiner.getViewTreeObserver();
			// The listener is never removed; once hasMeasured is set it only returns true, which
			// lets drawing go on.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!hasMeasured) {
						// 获取宽度
						width = holder.imgLiner.getMeasuredWidth();
						System.out.println("width" + width);

						hasMeasured = true;

						// Every row must bind again because rows bound before this point sized
						// their images from a width of 0.
						refresh();
					}
					return true;
				}

			});

			// The holder is stored under "type", and the recycled branch reads it back by the same
			// key.
			Map convert = new HashMap();
			convert.put("type", holder);
			convert.put("data", newsDta);
			convertView.setTag(convert);
		} else {
			Map convert = (HashMap) convertView.getTag();
			holder = (ViewHolder) convert.get("type");
		}
		
		//绑定监听器
		View.OnClickListener ocl =new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("unchecked")
				Map<String, Object> mm = (HashMap<String, Object>) v.getTag();
				String type = mm.get("type").toString();
				ReplyData reData = (ReplyData) mm.get("data");
				// 点击全局监听器item
				if (type.equals("img")) {
					notifyDemoEvent(new E_Event(v, reData));
				} else if (type.equals("reply")) {
					notifyDemoEvent(new E_Event("reply", reData));
				} else if (type.equals("up")) {
					notifyDemoEvent(new E_Event(v, reData));
				} else if (type.equals("down")) {
					notifyDemoEvent(new E_Event(v, reData));
				}else if(type.equals("answer")){
					notifyDemoEvent(new E_Event(v, reData));
				}else {
					
					notifyDemoEvent(new E_Event("convertView", reData));
				}

			}
		};

		// This local shadows the newsDta field for the rest of the method.
		ReplyData newsDta = list.get(position);
		holder.name.setText(newsDta.getAuthor());
		holder.position.setText(newsDta.getPosition() + "楼");
		holder.time.setText(timeTOString(newsDta.getDateline()));

		// 判断是否是最佳回复答案
		if (newsDta.getBestAnswer() != 0) {
			if ((newsDta.getMemberField().getAvatar() != null)
					&& !"".equals(newsDta.getMemberField().getAvatar())) {
				// 加载最佳回复答案头像
				AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,
						holder.imgBtn, newsDta.getMemberField().getAvatar(),
						true);

			} else {
				holder.imgBtn.setImageResource(R.drawable.user_icon);
			}

		} else {
			holder.imgBtn.setImageResource(R.drawable.user_icon);
		}

		// 引用为空时隐藏
		if (newsDta.getQuote() == null) {
			holder.quote.setVisibility(View.GONE);
		} else {
			holder.quote.setVisibility(View.VISIBLE);
		}
		// The text is set even when the quote is null, which gives "-null" on a view that has just
		// been hidden.
		holder.quote.setText("-" + newsDta.getQuote());
		if ((newsDta.getMessage() != null && !newsDta.getMessage().equals(""))) {
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(newsDta.getMessage());
		} else {
			holder.message.setVisibility(View.GONE);
		}
		// Called after setText so that it rewrites the link spans of the message just set.
		TextViewWeb(holder.message);
		// 将回复当前item全局的监听器

		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("type", "reply");
		reply.put("data", newsDta);
		holder.txt_reply.setTag(reply);
		holder.txt_reply.setOnClickListener(ocl);
		
		//是否是帮助界面的按钮id判断
		if (StaticValues.fid != null && StaticValues.fid.equals("1")) {
			// With a null token the answer views are left as the layout or the recycled row had
			// them.
			if(StaticValues.token != null){
			// When StaticValues.id equals StaticValues.conversationId, every reply shows the
			// answer view, reading "满意答案" for a best answer of 1 and "采纳答案" otherwise; in the
			// other case, only a best answer of 1 shows it.
			if(StaticValues.id.equals(StaticValues.conversationId)){
			if(newsDta.getBestAnswer()==1){
				holder.answer.setText("满意答案");
				holder.answer.setVisibility(View.VISIBLE);
				holder.answerImg.setVisibility(View.VISIBLE);
			}else{
			holder.answer.setText("采纳答案");
			holder.answer.setVisibility(View.VISIBLE);
			holder.answerImg.setVisibility(View.VISIBLE);
			}
			}else {
				if(newsDta.getBestAnswer()==1){
					holder.answer.setText("满意答案");
					holder.answer.setVisibility(View.VISIBLE);
					holder.answerImg.setVisibility(View.VISIBLE);
				}else{
					holder.answer.setVisibility(View.GONE);
					holder.answerImg.setVisibility(View.GONE);
				}
			}
		}
			// A zero count is written too, but not on a reply voted here, whose shown count the vote
			// itself set.
			if (newsDta.getDown()!=0 || newsDta.getIsdown()==0) {
				holder.down_txt.setText(newsDta.getDown()+"");
			}
			if (newsDta.getUp()!=0 || newsDta.getIsup()==0) {
				holder.up_txt.setText(newsDta.getUp()+"");
			}
			holder.position.setVisibility(View.GONE);
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("type", "answer");
			answer.put("data", newsDta);
			holder.answer.setTag(answer);
			holder.answer.setOnClickListener(ocl);
			Map<String, Object> up = new HashMap<String, Object>();
			up.put("type", "up");
			up.put("data", newsDta);
			holder.up_txt.setTag(up);
			holder.up_txt.setOnClickListener(ocl);
			Map<String, Object> down = new HashMap<String, Object>();
			down.put("type", "down");
			down.put("data", newsDta);
			holder.down_txt.setTag(down);
			holder.down_txt.setOnClickListener(ocl);
		}
		// Recycled rows still hold the image views of the reply they showed before, so they are
		// cleared before this reply's images are added.
		if (holder.repLayout1!=null){
			holder.repLayout1.removeAllViews();
		}
		
		if (needImage && newsDta.getArrImgs() != null){
		
			// 自动填充图片
			if (newsDta.getArrImgs().size() > 1){
				for (int i = 0; i < newsDta.getArrImgs().size(); i++) {
					imgs = newsDta.getArrImgs().get(i);
					img = new ImageView(mContext);
					img.setId(i);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					lp.setMargins(3, 3, 3, 3);
					// Each column is a third of the strip width less 18 px, which is the 3 px left
					// and right margins of three images. For a width of 618 that gives 600 / 3 =
					// 200 px wide and (int)(200 * 0.757...) = 151 px high, with integer division
					// done before the ratio.
					lp.height = (int) (((width - 18) / 3) * 0.7571428571428571);
					lp.width = (width - 18) / 3;
					img.setLayoutParams(lp);

					//最多显示三张图片
					if (i < 3) {

						// Only indexes 0 to 2 are loaded and added to the row; later images are
						// built and tagged but not added.
						AsyncImageLoader.getInstance(mContext).displayBitmap(
								mContext, img, imgs, true);
						holder.repLayout1.addView(img);
						System.out.println("宽++" + holder.repLayout1.getWidth());
					}
					// This map is declared after the load call, so the earlier imgs still refers
					// to the URL field.
					Map<String, Object> imgs = new HashMap<String, Object>();
					imgs.put("type", "img");
					imgs.put("data", newsDta);
					img.setTag(imgs);
					img.setOnClickListener(ocl);
				}
			}else{
					// With zero images the loop does not run and the row stays empty.
					for (int i = 0; i < newsDta.getArrImgs().size(); i++) {
							imgs = newsDta.getArrImgs().get(i);
							img = new ImageView(mContext);
							img.setId(i);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
							lp.setMargins(95, 5,5, 5);
							img.setLayoutParams(lp);
						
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
		return convertView;
	}

	//时间的格式化表示
	public String timeTOString(String time) {
		// Input is read as yyyy-MM-dd HH:mm:ss; if parsing fails, the stack trace is printed and d
		// keeps the current time, so the row shows the present moment.
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat f = new SimpleDateFormat("MM");
		Date d = new Date();
		try {
			d = f1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String str2 = f.format(d);
		// The result drops the year and seconds; the M-dd form writes a month of 3 without a
		// leading zero.
		if (str2 == "11" || str2 == "12" || str2 == "10") {
			format = new SimpleDateFormat("MM-dd HH:mm");
		} else {
			format = new SimpleDateFormat("M-dd HH:mm");
		}
		return format.format(d);
	}

	/**
	 * Caches one row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView position;
		ImageView imgBtn;
		TextView name;
		TextView time;
		TextView quote;
		TextView message;
		LinearLayout imgLiner;
		RelativeLayout up;
		RelativeLayout down;
		TextView up_txt;
		TextView down_txt;
		TextView txt_reply;
		TextView answer;
		ImageView answerImg;
		LinearLayout repLayout1;
		TextView dealerName;
		TextView realName;
	}

	/**
	 * 界面刷新
	 */
	public void refresh() {
		// Makes the list bind every visible row again through getView.
		notifyDataSetChanged();// 通知listview刷新数据
	}
	// 将文本中的链接改为在应用内网页打开
	public void TextViewWeb(TextView textBox) {  
	        CharSequence text = textBox.getText();  
	        // Only Spannable text is rewritten; any other text is left as it is.
	        if (text instanceof Spannable) {  
	            int end = text.length();  
	            Spannable sp = (Spannable) textBox.getText();  
	            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
	            SpannableStringBuilder style = new SpannableStringBuilder(text);    
	            // Clearing removes every span from the copy, so only the link spans re-added below
	            // survive, each over its original range.
	            style.clearSpans();//should clear old spans    
	            for (URLSpan url : urls) {  
	                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());    
	                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
	            }    
	            textBox.setText(style);    
	        }  
	    }  

	/**
	 * Stands in for a plain URLSpan so that a tapped link opens inside the app.
	 */
	private class MyURLSpan extends ClickableSpan {  
		   
	    private String mUrl;    
	    MyURLSpan(String url) {    
	        mUrl = url;    
	    }    
	    @Override   
	    public void onClick(View widget) {  
	    	// The link is passed to WebViewActivity as the "url" extra, and the activity is
	    	// started from the adapter's context.
	    	Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
	    }    
	}
}
