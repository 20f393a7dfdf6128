/*
 * Lets the user choose one type from the list passed in the allLSBZType extra, shown two per row.
 * Before initview, onCreate splits the list into pairs with fenye, and the adapter binds each pair
 * to one row with two halves. Tapping a half returns that type's id, ebc_size and name with result
 * code 888 and closes the screen. Back closes it without setting a result.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.LSBZType;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CBCSelectTypeActivity extends BaseActivity {

    ImageView back;
    XListView xlistview;

    List<LSBZType> allLSBZType = new ArrayList<>();
    /**
     * Rows of the list: each inner list holds one or two types and backs one ListView row.
     */
    List<List<LSBZType>> allLSBZTypeShow = new ArrayList<>();
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhbz_select_type);
        // The extra must be present, since fenye calls size() on it and a null list would throw
        // here.
        allLSBZType = (List<LSBZType>) getIntent().getSerializableExtra("allLSBZType");
        allLSBZTypeShow = fenye(allLSBZType,2);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        xlistview = findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Pull to refresh and load more are both turned off, because the whole list arrives in the
        // Intent.
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(false);
    }

    @Override
    public void initdata() {
        xlistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     *  @param list  被分页的list
     * @param pageSize  页大小
     * @return 分页后的list
     */
    public List<List<LSBZType>> fenye(List<LSBZType> list, int pageSize) {
        // Splits list into consecutive pages of pageSize. With 5 types and pageSize 2, yushu is 1
        // and page becomes 3, giving the pages [0,2), [2,4) and [4,5). With 4 types, yushu is 0
        // and there are 2 full pages. An empty list gives no pages, and a pageSize of 0 throws
        // ArithmeticException.
        List<List<LSBZType>> listArray = new ArrayList<>();
        int listSize = list.size();
        int yushu = listSize % pageSize;
        int page = 0;
        if(yushu > 0){
            page = listSize / pageSize + 1;
        }else{
            page = listSize / pageSize;
        }
        for(int i = 1 ; i<= page;i++){
            List<LSBZType> myList;
            if(yushu ==0){
                // subList returns views backed by list, so the pages share their elements with
                // allLSBZType instead of copying them.
                myList = list.subList((i - 1) * pageSize, pageSize * i);
                System.out.println(myList);
                listArray.add(myList);
            }else{
                // Only the last page of an uneven split ends at listSize instead of at a full
                // pageSize.
                if(i == page){
                    myList = list.subList((i - 1) * pageSize, listSize);
                    System.out.println(myList);
                    listArray.add(myList);
                }else{
                    myList = list.subList((i - 1) * pageSize, pageSize * i);
                    System.out.println(myList);
                    listArray.add(myList);
                }
            }
        }
        return listArray;
    }

    /**
     * Binds one row for each pair in allLSBZTypeShow. getItemId always returns 0, so rows have no
     * stable ids.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allLSBZTypeShow.size();
        }

        @Override
        public Object getItem(int i) {
            return allLSBZTypeShow.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder  viewHolder;
            // Rows are inflated once and then recycled through the ViewHolder tag. Everything
            // below is rebound on each call, because a recycled row may be showing another pair.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(CBCSelectTypeActivity.this).inflate(R.layout.item_yhbz_sleecttype, null);
                viewHolder.item_yhbz_sleecttype_layout1 = view.findViewById(R.id.item_yhbz_sleecttype_layout1);
                viewHolder.item_yhbz_sleecttype_img1 = view.findViewById(R.id.item_yhbz_sleecttype_img1);
                viewHolder.item_yhbz_sleecttype_type1 = view.findViewById(R.id.item_yhbz_sleecttype_type1);
                viewHolder.item_yhbz_sleecttype_tv1 = view.findViewById(R.id.item_yhbz_sleecttype_tv1);
                viewHolder.item_yhbz_sleecttype_layout2 = view.findViewById(R.id.item_yhbz_sleecttype_layout2);
                viewHolder.item_yhbz_sleecttype_img2 = view.findViewById(R.id.item_yhbz_sleecttype_img2);
                viewHolder.item_yhbz_sleecttype_type2 = view.findViewById(R.id.item_yhbz_sleecttype_type2);
                viewHolder.item_yhbz_sleecttype_tv2 = view.findViewById(R.id.item_yhbz_sleecttype_tv2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            List<LSBZType> allbean = allLSBZTypeShow.get(i);
            // Image paths are relative and are joined to AppConfig.url before loading.
            ImageLoader.getInstance().displayImage(AppConfig.url + allbean.get(0).getEbc_mpic(), viewHolder.item_yhbz_sleecttype_img1);
            viewHolder.item_yhbz_sleecttype_tv1.setText(allbean.get(0).getName());
            // A pair with one item only occurs as the last row of an odd count. The second half is
            // made INVISIBLE rather than GONE, so it still takes up its space in the row.
            if (allbean.size() == 1){
                viewHolder.item_yhbz_sleecttype_layout2.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.item_yhbz_sleecttype_layout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(AppConfig.url + allbean.get(1).getEbc_mpic(), viewHolder.item_yhbz_sleecttype_img2);
                viewHolder.item_yhbz_sleecttype_tv2.setText(allbean.get(1).getName());
            }

            // Listeners are reset on every bind, so a recycled row returns the pair it shows now
            // and not the one it was first created for.
            viewHolder.item_yhbz_sleecttype_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id",allbean.get(0).getId());
                    intent.putExtra("ebc_size",allbean.get(0).getEbc_size());
                    intent.putExtra("name",allbean.get(0).getName());
                    // The caller must check for result code 888; the extras carry the chosen
                    // type's id, ebc_size and name.
                    setResult(888,intent);
                    finish();
                }
            });
            // This listener is also set on a hidden second half. An INVISIBLE view receives no
            // taps, so allbean.get(1) is never reached for a single-item row.
            viewHolder.item_yhbz_sleecttype_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id",allbean.get(1).getId());
                    intent.putExtra("ebc_size",allbean.get(1).getEbc_size());
                    intent.putExtra("name",allbean.get(1).getName());
                    setResult(888,intent);
                    finish();
                }
            });
            return view;
        }

        class ViewHolder {
            LinearLayout item_yhbz_sleecttype_layout1,item_yhbz_sleecttype_layout2;
            ImageView item_yhbz_sleecttype_img1,item_yhbz_sleecttype_type1,item_yhbz_sleecttype_img2,item_yhbz_sleecttype_type2;
            TextView item_yhbz_sleecttype_tv1,item_yhbz_sleecttype_tv2;
        }

    }


}
