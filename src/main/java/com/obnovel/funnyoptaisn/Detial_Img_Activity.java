/*
 * Screen that shows one item as a static image plus an animated GIF, both loaded with Glide. Below
 * them are two suggested items, random like and comment counts, and share, save and back buttons.
 * Opening a suggestion rewrites the static input fields, starts a new instance and finishes the
 * current one. Saving waits until the GIF request's listener has stored the loaded drawable. A
 * background thread then fetches the original file from Glide, copies it to external storage and
 * broadcasts a media scan, while a main-thread Handler shows a toast with the saved path.
 */
package com.obnovel.funnyoptaisn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Takes its input from the static fields URL_IMG, URL_GIF, CONTENT_NAME and suggest_imgs, which
 * must be set before launch, as intentToSuggest does.
 */
public class Detial_Img_Activity extends FragmentActivity implements View.OnClickListener {

    ImageView gifImageView,btn_share, btn_down;
    ImageView img_sugg1,img_sugg2;
    ImageView img_static,btn_back;
    /**
     * Set only when the GIF request succeeds; saveGif uses whether it is null to tell if loading
     * has finished.
     */
    Drawable gifDrawable;
    TextView txt_msg_content,txt_zan,txt_talk,txt_num1,txt_num2;


    public static String KEY_IS_SUGGEST_IMG = "KEY_IS_SUGGEST_IMG";
    public static String URL_IMG = "";
    public static String URL_GIF = "";
    public static String CONTENT_NAME = "";
    /**
     * Path segment inserted into both the thumbnail and GIF URLs built in initSuggImgs and
     * intentToSuggest.
     */
    public static String HOST_PATH  = "smile";

    /**
     * Names of suggestable items as .jpg file names; initSuggImgs reads entries 0 and 1.
     */
    public static List<String> suggest_imgs= new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detial_img);

        gifImageView = findViewById(R.id.img_gif);
        img_static  = findViewById(R.id.img_static);
        img_sugg1 = findViewById(R.id.img_sugg1);
        img_sugg2 = findViewById(R.id.img_sugg2);
        btn_share = findViewById(R.id.btn_share);
        btn_down = findViewById(R.id.btn_down);
        btn_back = findViewById(R.id.btn_back);
        txt_num1 = findViewById(R.id.txt_num1);
        txt_num2 = findViewById(R.id.txt_num2);
        txt_zan = findViewById(R.id.txt_zan);
        txt_talk = findViewById(R.id.txt_talk);



        Glide.with(this).load(URL_IMG).fitCenter().into(img_static);
        RequestListener listener_gif = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                // Returning false lets Glide handle the failure as usual; gifDrawable then stays
                // null, so the save button keeps showing the wait toast.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                gifDrawable = resource;
                // Returning false still lets Glide put the drawable into gifImageView, so the
                // listener only records it.
                return false;
            }
        };
        Glide.with(this)
                .load(URL_GIF)
                .fitCenter()
                .listener(listener_gif)
                .into(gifImageView);

        txt_msg_content = findViewById(R.id.txt_msg_content);
        Random random = new Random();
        // Like and comment counts are drawn fresh each launch, in the ranges 0 to 999 and 0 to
        // 9999.
        txt_zan.setText(random.nextInt(1000)+"");
        txt_talk.setText(random.nextInt(10000)+"");

        // CONTENT_NAME is a file name; dropping .jpg gives the displayed title, so 12.jpg shows as
        // 12.
        if(!CONTENT_NAME.equals("")){
            txt_msg_content.setText(CONTENT_NAME.replace(".jpg",""));
        }

        // The list is shuffled in place before initSuggImgs runs, so its first two entries are a
        // random pick on each launch.
        if(suggest_imgs!=null&&suggest_imgs.size()>0)
            Collections.shuffle(suggest_imgs);


        btn_share.setOnClickListener(this);
        img_sugg1.setOnClickListener(this);
        img_sugg2.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_back.setOnClickListener(this);


        // With fewer than two suggestions, initSuggImgs throws partway through. The empty catch
        // keeps whatever it set before the exception and leaves the rest blank.
        try{
            initSuggImgs();
        }catch (Exception e){}

    }



    /**
     * The extension follows the drawable type (.gif for a GifDrawable, otherwise .png) and the
     * name is the current time in milliseconds. The bytes copied always come from the cached file
     * for URL_GIF.
     */
    private void saveToSD(Drawable resource) {
        String finalImagePath;
        if (resource instanceof GifDrawable) {
            finalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis()+".gif";
        } else {
            finalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis()+".png";

        }

        // Runs off the main thread because getImagePath blocks on Glide's FutureTarget.get(),
        // which Glide does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the download fails, path is null and new File(null) throws inside copyFile's
                // try. Nothing is copied and no toast appears, but the scan broadcast below is
                // still sent.
                String path = getImagePath(URL_GIF);

                copyFile(path,finalImagePath);

                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(finalImagePath);
                // The media scanner takes file URIs only, on every version.
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Blocks until Glide has the original-size file on disk and returns its absolute path, or null
     * if the wait is interrupted or the load fails.
     */
    private String getImagePath(String url) {
        FutureTarget<File> target = Glide.with(this)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        String path = null;
        try {
            path = target.get().getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 复制单个文件
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     */
    public void copyFile(String oldPath, final String newPath) {
        try {
            File oldfile = new File(oldPath);
            // A missing source file skips the copy with no toast and no error.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                try {
                    // Copies in 1444-byte chunks; byteSum is only printed as a running total.
                    byte[] buffer = new byte[1444];
                    int length;
                    int byteSum = 0;
                    while ( (length = inStream.read(buffer)) != -1) {
                        byteSum += length;
                        System.out.println(byteSum);
                        fs.write(buffer, 0, length);
                    }


                    // copyFile runs on the worker thread, so the path is sent to successHandler,
                    // which shows the toast on the main thread.
                    Message message = successHandler.obtainMessage(0,newPath);
                    successHandler.sendMessage(message);

                } finally {
                    // Both streams are closed even if a read or write throws; the exception then
                    // reaches the outer catch and is only printed.
                    inStream.close();
                    fs.close();
                }

            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can show a toast.
     */
    @SuppressLint("HandlerLeak")
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String newPath= (String) msg.obj;
            Toast.makeText(Detial_Img_Activity.this, "图片已保存:" + newPath, Toast.LENGTH_LONG).show();
        }
    };


    public String sug1_img = "";
    public String sug2_img = "";
    /**
     * Builds each thumbnail URL from the base path, HOST_PATH and the file name, then loads it.
     * The names are kept in sug1_img and sug2_img for the click handlers.
     */
    public void initSuggImgs(){
        String base_path_jp = "http://pic.gifcontent.example//"+HOST_PATH+"/jp/";
        String url_img_sugg1 = base_path_jp+suggest_imgs.get(0);
        Glide.with(this).load(url_img_sugg1).fitCenter().into(img_sugg1);

        String url_img_sugg2 = base_path_jp+suggest_imgs.get(1);
        Glide.with(this).load(url_img_sugg2).fitCenter().into(img_sugg2);

        sug1_img = suggest_imgs.get(0);
        if(!sug1_img.equals("")){
            txt_num1.setText(sug1_img.replace(".jpg",""));
        }
        sug2_img = suggest_imgs.get(1);
        if(!sug2_img.equals("")){
            txt_num2.setText(sug2_img.replace(".jpg",""));
        }
    }
    /**
     * Shares a fixed text only; no image or link is attached.
     */
    public void share(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "有趣阅图,快分享给你的小伙伴吧!");
        shareIntent.setType("text/plain");
        startActivity(shareIntent);

    }
    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by identity with one field, and the views are
        // distinct, so at most one action runs per click.
        if(view==btn_share){
            share();
        }
        if(view==btn_down){
            saveGif(URL_GIF);
        }
        if(view==img_sugg1){
            intentToSuggest(sug1_img);
        }
        if(view==img_sugg2){
            intentToSuggest(sug2_img);
        }
        if(view==btn_back){
            this.finish();
        }
    }
    /**
     * 传递 参数 到下一个页面,销毁当前
     */
    public  void  intentToSuggest(String img_file){

        // An item's GIF shares its thumbnail's name with .jpg replaced by _.gif, so 12.jpg becomes
        // 12_.gif, and it sits under gf instead of jp.
        String file_name = img_file.replace(".jpg","_.gif");

        Detial_Img_Activity.URL_GIF = "http://pic.gifcontent.example//"+HOST_PATH+"/gf/"+file_name;
        Detial_Img_Activity.URL_IMG = "http://pic.gifcontent.example//"+HOST_PATH+"/jp/"+img_file;
        Detial_Img_Activity.CONTENT_NAME = img_file;

        // The new instance reads the updated static fields in its onCreate; finishing this one
        // avoids stacking detail screens.
        Intent intent =  new Intent(this,Detial_Img_Activity.class);
        startActivity(intent);
        this.finish();

    }

    public void saveGif(String imgUrl){
        // Saving is refused with a wait toast until the GIF listener has stored gifDrawable.
        if(null!=gifDrawable){
            saveToSD(gifDrawable);
        }else{
            Toast.makeText(this,"Gif加载中请稍后...",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * @param str_name 文件名称
     */
    public void saveBitmap(String str_name, byte[] byte_bits) {
        // Writes the bytes into a Gif_Img folder under external storage, creating the folder
        // first; an unmounted card gets a toast instead.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileOutputStream outputStream = null;
            try {
                String path = Environment.getExternalStorageDirectory()
                        .getCanonicalPath() + "/Gif_Img";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = path + "/" + str_name;
                // An existing file with the same name is overwritten.
                outputStream = new FileOutputStream(fileName);

                outputStream.write(byte_bits);
                Toast.makeText(this, "图片已保存到" + path, Toast.LENGTH_SHORT)
                        .show();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(this, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. A nine-patch is drawn at its intrinsic size onto a
     * new bitmap, ARGB_8888 when not opaque and RGB_565 otherwise. Any other drawable type yields
     * null.
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if(drawable instanceof BitmapDrawable){
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else if(drawable instanceof NinePatchDrawable){
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), drawable.getOpacity()
                            != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }else {
            return null;
        }
        return bitmap;
    }

    private byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
