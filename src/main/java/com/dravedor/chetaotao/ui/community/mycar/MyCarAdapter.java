/*
 * Builds the rows of the car list and turns taps into E_Event calls on the single listener set by
 * addEListener. Each row view carries a map tag holding its ViewHolder and its car. Its image
 * button carries a map whose type is "img", with the same car. One click listener per getView call
 * reads the clicked view's tag. "img" raises an event whose source is the button view; anything
 * else raises one whose source is the string "convertView".
 */
package com.dravedor.chetaotao.ui.community.mycar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.logic.response.community.mycar.MyCarData;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCarAdapter extends BaseAdapter {
    private MyCarData newsDta;
    private List<MyCarData> list;
    private Context mContext;
    private boolean hasMeasured = false;
    private SimpleDateFormat format;
    private ImageView img;
    private String imgs;
    int width;
    /**
     * Only one listener is kept: a second addEListener call replaces the first, and with none set,
     * events are dropped.
     */
    E_Listener dl;

    /**
     * 是否需要显示图片
     */
    private boolean needImage = true;

    /**
     * 构造方法构造
     *
     * @param mContext
     * @param list
     * @param needImage
     */
    public MyCarAdapter(Context mContext, List<MyCarData> list, boolean needImage) {
        this.mContext = mContext;
        this.list = list;
        this.needImage = needImage;
    }

    public MyCarAdapter(Context mContext, List<MyCarData> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void addEListener(E_Listener dls) {
        this.dl = dls;
    }

    public void notifyDemoEvent(E_Event event) {
        if (null != dl) {
            dl.demoEvent(event);
        }
    }

    /**
     * Shared by all rows; each getView call reassigns it before use, either from a new holder or
     * from the recycled view's tag.
     */
    ViewHolder holder = null;

    @Override
    public int getCount() {
        // The list must be non-null; MyCarActivity only builds the adapter with a non-empty list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.my_car_item, null);
            holder = new ViewHolder();
            holder.brand_name=(TextView) convertView.findViewById(R.id.brand_name);
            holder.car_name=(TextView) convertView.findViewById(R.id.car_name);
            holder.license_plate=(TextView) convertView
                    .findViewById(R.id.license_plate);
            holder.img=(ImageView) convertView.findViewById(R.id.img);
            holder.img_btn=(ImageView) convertView.findViewById(R.id.img_btn);
            Map<String, Object> convert = new HashMap<String, Object>();
            convert.put("type", holder);
            // This reads the field newsDta, which is never assigned, so "data" starts as null. It
            // is replaced with the row's car further down, before any click can read it.
            convert.put("data", newsDta);
            convertView.setTag(convert);
        } else {
            Map map = (HashMap) convertView.getTag();
            holder = (ViewHolder) map.get("type");
        }
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> mm = (HashMap<String, Object>) v.getTag();
                // For a row, "type" is the ViewHolder, whose toString is the default Object text
                // and never equals "img", so row taps always take the else branch.
                String type = mm.get("type").toString();
                MyCarData reData = (MyCarData) mm.get("data");
                if (type.equals("img")) {
                    notifyDemoEvent(new E_Event(v, reData));
                    System.out.println("img     onclik");
                } else {
                    notifyDemoEvent(new E_Event("convertView", reData));
                }
            }
        };

        // This local shadows the field, so each row binds the car at its own position.
        MyCarData newsDta = list.get(position);
        holder.brand_name.setText(newsDta.getBrandName());
        holder.car_name.setText(newsDta.getCarName());
        holder.license_plate.setText(newsDta.getCarNo());

        AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,holder.img,newsDta.getBrandImg(),true);
        // getDefaultCar must be non-null; "1" shows pic_10, and any other value shows pic_09.
        if(newsDta.getDefaultCar().equals("1")){
            holder.img_btn.setImageResource(R.drawable.pic_10);
        }else{
            holder.img_btn.setImageResource(R.drawable.pic_09);
        }
        Map<String, Object> img_btn = new HashMap<String, Object>();
        img_btn.put("type", "img");
        img_btn.put("data", newsDta);
        holder.img_btn.setTag(img_btn);
        holder.img_btn.setOnClickListener(ocl);
        // Recycled rows reuse their tag map, so updating it here rebinds the current car; without
        // this, a recycled row would report the car it first showed.
        Map<String, Object> convert = (HashMap<String, Object>) convertView
                .getTag();
        convert.put("type", holder);
        convert.put("data", newsDta);
        convertView.setTag(convert);
        convertView.setOnClickListener(ocl);

        return convertView;
    }

    /**
     * 用于刷新列表。
     */
    public void refresh() {
        // The adapter keeps the caller's list object, so changes made to that list appear after
        // this call.
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView brand_name;
        TextView car_name;
        TextView license_plate;
        ImageView img;
        ImageView img_btn;
    }

}
