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
        Glide.b(context)
                .a(url)
                .a(loadingId) //设置加载中的图片
                .b(loadingId)//设置错误的图片
                .d()//抓取第一帧GIF当成静态图片，不支持GIF图片
                .a().a(true)//去除动画
                .a(DiskCacheStrategy.RESULT)
                .a(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int loadingId, int failId) {
        Glide.b(context)
                .a(url)
                .a(loadingId) //设置加载中的图片
                .b(loadingId)//设置错误的图片
                .d()//抓取第一帧GIF当成静态图片
                .a().a(true)//去除动画
               .a(DiskCacheStrategy.NONE)
                .a(new BitmapTransformation[]{new GlideCircleTransform(context)}).a(imageView);
    }
}
