/*
 * Decodes images from resources or files at reduced size, saves bitmaps as PNG, and provides small
 * view and string helpers. Each decode method reads only the image bounds first, uses them to pick
 * a subsampling factor, decodes at that factor and then rescales the result. It rescales twice,
 * first to a capped pixel size and then to the requested size, along the width or the height
 * depending on the dir argument.
 */
package wellario.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapUtils {
    public static List cache = new ArrayList<Bitmap>();

    /**
     * BigDecimal(float) uses the float's exact binary value before rounding half up; for example,
     * 1.25f at position 1 gives 1.3.
     */
    public static float roundFloat(float num,int position){
        return new BigDecimal(num).setScale(position, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    //压缩资源文件
    public static Bitmap decodeResourceScaled(Context context, int width, int resource, String dir){
        // With "width", pixel becomes min(500, width); with "height", it becomes min(800, width);
        // any other dir keeps 500 and takes the height branch below.
        int pixel = 500;
        if (dir.equals("width")){
            pixel = pixel>width?width:pixel;
        }else if(dir.equals("height")){
            pixel = width>=800?800:width;
        }
        Resources res = context.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
        options.inPurgeable = true;
        options.inInputShareable = true;
// 首先不加载图片,仅获取图片尺寸
        options.inJustDecodeBounds = true;
// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息

        BitmapFactory.decodeResource(res, resource, options);
        // For example, with dir "width", width 720 and a 2000 px wide image, pixel is 500 and
        // scale is round(2000/500) = 4, so the decode is about 500 wide and then grows to 720.
        int scale = 1;
        if(dir.equals("width")){
            scale = Math.round((float) options.outWidth / pixel);
            // Math.round gives 0 when the image is less than half of pixel (200/500 = 0.4), so the
            // factor is raised to 1 to avoid shrinking.
            if (scale <= 0){
                scale = 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeResource(res, resource, options);
            // If the subsampled decode yields no width, the image is decoded again with default
            // options.
            if (bitmap.getWidth() <= 0){
                bitmap = BitmapFactory.decodeResource(res, resource);
            }
            bitmap = BitmapUtils.scaleToWidth(bitmap,pixel);
            // The first scale evens out the power-of-two decode to pixel; this second one sets the
            // final size the caller asked for.
            bitmap = BitmapUtils.scaleToWidth(bitmap,width);
            return bitmap;
        }else{
            scale = Math.round((float) options.outHeight / pixel);
            if (scale <= 0){
                scale = 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeResource(res, resource, options);
            if (bitmap.getHeight() <= 0){
                bitmap = BitmapFactory.decodeResource(res, resource);
            }
            bitmap = BitmapUtils.scaleToHeight(bitmap,pixel);
            bitmap = BitmapUtils.scaleToHeight(bitmap,width);
            return bitmap;
        }
    }

    //压缩文件
    public static Bitmap decodeFileScaled(Context context, int width, String file, String dir){
        // The limits follow the same rules as the resource variant, but the scale below is not
        // clamped, so a small image rounds to 0.
        int pixel = 500;
        if (dir.equals("width")){
            pixel = pixel>width?width:pixel;
        }else if(dir.equals("height")){
            pixel = width>=800?800:width;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
        options.inPurgeable = true;
        options.inInputShareable = true;
// 首先不加载图片,仅获取图片尺寸
        options.inJustDecodeBounds = true;
// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息

        BitmapFactory.decodeFile(file, options);
        // The bounds-only pass above fills outWidth and outHeight without allocating pixels; the
        // later passes use them.
        int scale = 1;
        if(dir.equals("width")){
            scale = Math.round((float) options.outWidth / pixel);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            bitmap = BitmapUtils.scaleToWidth(bitmap,pixel);
            bitmap = BitmapUtils.scaleToWidth(bitmap,width);
            return bitmap;
        }else{
            scale = Math.round((float) options.outHeight / pixel);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            bitmap = BitmapUtils.scaleToHeight(bitmap,pixel);
            bitmap = BitmapUtils.scaleToHeight(bitmap,width);
            return bitmap;
        }
    }

    /**
     * The height keeps the aspect ratio using integer division; for example, 1000x600 scaled to
     * width 500 gives 600*500/1000 = 300. A bitmap that is already the right width is returned as
     * is.
     */
    public static Bitmap scaleToWidth(Bitmap b, int width) {
        if (b.getWidth() != width) {
            int height = b.getHeight() * width / b.getWidth();
            b = Bitmap.createScaledBitmap(b, width, height, true);
        }
        return b;
    }

    /**
     * This mirrors scaleToWidth along the other axis: for example, 1000x600 scaled to height 300
     * gives width 1000*300/600 = 500.
     */
    public static Bitmap scaleToHeight(Bitmap b, int height) {
        if (b.getHeight() != height) {
            int width = b.getWidth() * height / b.getHeight();
            b = Bitmap.createScaledBitmap(b, width, height, true);
        }
        return b;
    }

    /**
     * Always writes PNG, which is lossless, so Bitmap.compress ignores quality. It does nothing
     * for a null bitmap and prints any I/O failure instead of throwing it.
     */
    public static void saveBitmap(Bitmap bmp,String filepath,int quality){
        if (bmp != null){
            try {
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(filepath));
                bmp.compress(Bitmap.CompressFormat.PNG,quality,bos);
                bos.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This works like saveBitmap, but an existing file at filepath is left untouched.
     */
    public static void saveBitmapIfAbsent(Bitmap bmp,String filepath,int quality){
        try {
            if (bmp != null){
                File path = new File(filepath);
                if (!path.exists()){
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(filepath));
                    bmp.compress(Bitmap.CompressFormat.PNG,quality,bos);
                    bos.close();
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void playAnimations(Interpolator interpolator,View view,Animation... animations){

        // The true argument makes all child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        // Each pass adds one animation and restarts the view with the set so far, so the last
        // start runs every animation together.
        for (int i = 0; i < animations.length;i++){
            animationSet.setInterpolator(interpolator);
            animationSet.addAnimation(animations[i]);
            view.startAnimation(animationSet);
        }
    }

    public static boolean fileExists(String filepath){
        File file = new File(filepath);
        if (file.exists()){
            return true;
        }
        return false;
    }

    /**
     * matches() needs the whole value to match, not a substring, and the pattern is compiled on
     * every call.
     */
    public static boolean matchesPattern(String value,String rex){
        Pattern pattern = Pattern.compile(rex);
        Matcher match = pattern.matcher(value);
        if (match.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is the same two-step decode as decodeFileScaled, with the smaller caps 280 and 520 to
     * produce thumbnails.
     */
    public static Bitmap decodeFileThumbnail(Context context, int width, String file, String dir){
        int pixel = 280;
        if (dir.equals("width")){
            pixel = pixel>width?width:pixel;
        }else if(dir.equals("height")){
            pixel = width>=520?520:width;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
        options.inPurgeable = true;
        options.inInputShareable = true;
// 首先不加载图片,仅获取图片尺寸
        options.inJustDecodeBounds = true;
// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息

        BitmapFactory.decodeFile(file, options);
        int scale = 1;
        if(dir.equals("width")){
            scale = Math.round((float) options.outWidth / pixel);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            bitmap = BitmapUtils.scaleToWidth(bitmap,pixel);
            bitmap = BitmapUtils.scaleToWidth(bitmap,width);
            return bitmap;
        }else{
            scale = Math.round((float) options.outHeight / pixel);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            bitmap = BitmapUtils.scaleToHeight(bitmap,pixel);
            bitmap = BitmapUtils.scaleToHeight(bitmap,width);
            return bitmap;
        }
    }

}
