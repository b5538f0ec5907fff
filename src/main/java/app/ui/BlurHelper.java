/*
 * Makes a blurred, downscaled copy of a bitmap using the RenderScript intrinsic blur. The input is
 * scaled to 40% first, then blurred into a second bitmap through input and output allocations. All
 * RenderScript objects are destroyed before the result is returned.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {

    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // A null context returns null before any work. The bitmap itself must be non-null.
        if (context == null) return null;

        // For example, a 1000x500 input becomes 400x200. The returned bitmap keeps that smaller
        // size.
        float scale = 0.4f;
        int bitmapWidth = Math.round(bitmap.getWidth() * scale);
        int bitmapHeight = Math.round(bitmap.getHeight() * scale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inputAllocation = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);

        // The radius applies to the downscaled image, so the blur looks wider relative to the
        // original.
        float blurRadius = 9.5f;
        intrinsicBlur.setRadius(blurRadius);

        intrinsicBlur.setInput(inputAllocation);
        intrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);

        // These objects are released only after copyTo has filled outputBitmap.
        inputAllocation.destroy();
        outputAllocation.destroy();
        intrinsicBlur.destroy();
        rs.destroy();

        return outputBitmap;
    }

}
