/*
 * Turns bitmaps into circles and loads remote images into ImageViews with Picasso. makeCircular is
 * static and draws by hand. The two instance methods pass the URL to Picasso with a placeholder,
 * and the user-image one adds CircleTransformation. Both loaders do nothing for a null or empty
 * URL, leaving the ImageView as it was.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Picasso;

public class ImageLoader {
    public static Bitmap makeCircular(Bitmap bitmap) {
        // Returns null for a null or recycled bitmap, so callers must handle a missing result.
        if(bitmap!=null&&!bitmap.isRecycled()){
            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB_8888 keeps alpha, so pixels outside the circle stay transparent; the output
            // keeps the input's full width and height.
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

            Canvas c = new Canvas(output);
            // The radius is half the shorter side. A 200x100 bitmap gives radius 50, centred at (100,
            // 50), so the sides are cropped.
            float diameter = width > height ? height : width;
            float radius = diameter/2;
            int centerX  = width/2;

            c.drawCircle(centerX,height/2,radius,paint);
            // The second pass drops the shader and strokes the same circle with the paint's
            // default black at width 0, a hairline, giving a thin outline around the image.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            c.drawCircle(centerX,height/2,radius,paint);
            return output;
        }
        return null;
    }

    public void loadUserImage(String imageUrl, ImageView imageView, Context context){
        if(imageUrl!=null && !imageUrl.equalsIgnoreCase("")){
            Picasso.get().load(imageUrl)
                    .placeholder(R.drawable.user)
                    .transform(new CircleTransformation())
                    .into(imageView);
        }
    }


    public void loadImage(int defaultResource,String imageUrl, ImageView imageView, Context context){
        // Unlike loadUserImage, this also skips loading when context is null.
        if(imageUrl!=null && !imageUrl.equalsIgnoreCase("") && context!=null){
            Picasso.get().load(imageUrl)
                    .placeholder(defaultResource)
                    .into(imageView);
        }
    }

}
