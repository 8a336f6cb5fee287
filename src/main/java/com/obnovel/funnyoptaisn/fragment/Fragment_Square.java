/*
 * Shows one tab's images as a one-column list that grows five items at a time. getContentJS
 * downloads the tab's js.txt, a JSON array of image file names under HOST/path, and shuffles it
 * into picList. initData then resets cacheList and copies the first page into it, and each
 * load-more pull appends the next page. The adapter binds only cacheList, while a tap on an item
 * hands the image and gif URLs plus the whole picList to Detial_Img_Activity through its static
 * fields.
 */
package com.obnovel.funnyoptaisn.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovel.funnyoptaisn.Detial_Img_Activity;
import com.obnovel.funnyoptaisn.MainActivity;
import com.obnovel.funnyoptaisn.R;
import com.obnovel.funnyoptaisn.common.ConstantValue;
import com.obnovel.funnyoptaisn.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fragment_Square extends Fragment {

    public static final int PER_PAGE = 5;//每次加载的数目
    /**
     * Next page for loadMore to copy, starting at 1; it advances on every call, even when nothing
     * is left.
     */
    int currentPage = 1;
    /**
     * Number of full pages, set in initData; a trailing partial page is not counted.
     */
    int pageCount = 0;
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Full list of file names for the tab, taken first from MainActivity.contentMap and then
     * replaced by the downloaded list.
     */
    List<String> picList;
    /**
     * Pages copied so far; the adapter shows exactly these items.
     */
    List<String> cacheList;
    RecyclerViewAdapter mRecyclerViewAdapter;
    ProgressBar pro_loading;
    ImageView btn_error_reflash;
    String url_path = "";

    View root_contentView;
    /**
     * Minimum gap in milliseconds between retry taps that trigger a reload.
     */
    long clickTimeOut = 500;
    long lastClickTime = 0;

    public Fragment_Square() {
    }

    /**
     * Android recreates fragments with the no-arg constructor, so the tab's path is kept in the
     * arguments, which are restored with the fragment, even in a new process.
     */
    @SuppressLint("ValidFragment")
    public Fragment_Square(int pageIndex) {
        // MainActivity.listTitle must already hold an entry at pageIndex when this fragment is
        // made.
        Bundle arguments = new Bundle();
        arguments.putString("path", MainActivity.listTitle.get(pageIndex).path);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the path argument set by the int constructor.
        url_path = getArguments().getString("path");
        Logger.d("当前页:" + url_path);
        picList = MainActivity.contentMap.get(url_path);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_square, null);
        root_contentView = rootView;
        mPullLoadMoreRecyclerView = rootView.findViewById(R.id
                .pullLoadMoreRecyclerView);
        // One column; pull-down refresh is off, and only the load-more gesture at the bottom is
        // on.
        mPullLoadMoreRecyclerView.setStaggeredGridLayout(1);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);

        pro_loading = rootView.findViewById(R.id.pro_loading);
        btn_error_reflash = rootView.findViewById(R.id.btn_error_reflash);
        btn_error_reflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastClickTime moves on every tap, whether ignored or not: taps at 0, 400 and 800
                // ms reload only on the first, since each later gap is 400 ms.
                if ((System.currentTimeMillis() - lastClickTime) > clickTimeOut)
                    getContentJS();
                lastClickTime = System.currentTimeMillis();
            }
        });

        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView
                .PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                Log.i("PULL", "List >>>>>>> onRefresh()");
                // Pull refresh is disabled above, so this only redraws the current items.
                mRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                loadMore();
                Log.i("PULL", "List >>>>>>> onLoadMore()");
            }
        });
        // Created before the request so that initData can attach it when the response arrives.
        mRecyclerViewAdapter = new RecyclerViewAdapter();
        getContentJS();

        return rootView;
    }

    public void initData() {
        // A null list, from an empty body or no map entry, leaves the progress bar showing.
        if (picList != null) {
            cacheList = new ArrayList<>();
            currentPage = 1;
            int overInt = picList.size() % PER_PAGE;
            // For example, 12 names give overInt 2 and pageCount 2.
            pageCount = (picList.size() - overInt) / PER_PAGE;
            Logger.d("列表取余值>>>>> overInt:" + overInt);
            loadMore();
            // The adapter is attached only here, after cacheList exists, because getItemCount
            // reads it.
            mPullLoadMoreRecyclerView.setAdapter(mRecyclerViewAdapter);
            pro_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 模拟读取本地分页数据
     */
    public void loadMore() {
        List<String> listRecommend = new ArrayList<>();
        // Same as (currentPage - 1) * PER_PAGE. With 12 names, page 1 copies indexes 0 to 4, page
        // 2 copies 5 to 9, page 3 copies 10 and 11, and page 4 copies nothing.
        int startIndex = currentPage == 1 ? 0 : currentPage * PER_PAGE - PER_PAGE;
        for (int i = 0; i < PER_PAGE; i++) {
            if (startIndex + i < picList.size())
                listRecommend.add(picList.get(startIndex + i));
        }
        cacheList.addAll(listRecommend);
        currentPage = currentPage + 1;
        // The footer spinner ends and the list redraws 2.2 seconds later, through
        // loaderCompleteHandler.
        loaderCompleteHandler.sendEmptyMessageDelayed(0, 2200);
    }

    @SuppressLint("HandlerLeak")
    Handler loaderCompleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                mRecyclerViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void getContentJS() {

        try {
            // Pauses the calling thread for half a second before sending the request; from
            // onCreateView or a retry tap, that is the main thread.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String url = ConstantValue.HOST + "/" + url_path + "/js.txt";
        HttpRequest.requestForGET(url, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    String result = response.body();
                    Gson gson = new Gson();
                    // A body that is not a JSON array of strings makes Gson throw, and an empty
                    // body yields null.
                    picList = gson.fromJson(result, new TypeToken<List<String>>() {
                    }.getType());
                    if (picList != null) {
                        // Shuffling gives each load a random order. initData then builds a new
                        // cacheList from the first page.
                        Collections.shuffle(picList);
                    }
                    initData();
                }
            }
        });
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter
            .ViewHolder> {

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_static_img, parent, false);
            return new RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
            // Views are looked up on each bind because the ViewHolder keeps no references.
            ImageView img_them = holder.itemView.findViewById(R.id.img_them);
            TextView txt_item_name = holder.itemView.findViewById(R.id.txt_item_name);

            // For example, the name cat.jpg loads HOST/path/jp/cat.jpg and shows the title cat.
            final String path = cacheList.get(position);
            Glide.with(getActivity()).load(ConstantValue.HOST + "/" + url_path + "/jp/" + path)
                    .fitCenter().into(img_them);
            txt_item_name.setText(path.replace(".jpg", ""));

            img_them.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cat.jpg maps to cat_.gif in the gf folder next to jp.
                    String url_gif = path.replace(".jpg", "_.gif");
                    Detial_Img_Activity.URL_GIF = ConstantValue.HOST + "/" + url_path + "/gf/" + url_gif;
                    Detial_Img_Activity.URL_IMG = ConstantValue.HOST + "/" + url_path + "/jp/" + path;
                    Detial_Img_Activity.CONTENT_NAME = path;
                    Detial_Img_Activity.HOST_PATH = url_path;
                    // Hands over the same list object, with all names in shuffled order, not just
                    // the loaded pages.
                    Detial_Img_Activity.suggest_imgs = picList;
                    Intent intent = new Intent(Fragment_Square.this.getActivity(),
                            Detial_Img_Activity.class);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return cacheList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
