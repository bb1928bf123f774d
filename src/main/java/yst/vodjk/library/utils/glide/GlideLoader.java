package yst.vodjk.library.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideLoader {

    /**
     * @param context   上下文
     * @param imageView 需要加载图片的ImageView
     * @param url       加载的url
     * @param loadingId 正在加载的资源id
     * @param failId 加载失败资源id
     */
    public static void loadImage(Context context, ImageView imageView, String url, int loadingId, int failId) {
        Glide.with(context)
                .load(url)
                .placeholder(loadingId) //设置加载中的图片
                .error(failId)//设置错误的图片
                .dontAnimate()//抓取第一帧GIF当成静态图片，不支持GIF图片
                .centerCrop().skipMemoryCache(true)//去除动画
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int loadingId, int failId) {
        Glide.with(context)
                .load(url)
                .placeholder(loadingId) //设置加载中的图片
                .error(failId)//设置错误的图片
                .dontAnimate()//抓取第一帧GIF当成静态图片
                .centerCrop().skipMemoryCache(true)//去除动画
               .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(imageView);
    }
}
