/*
 * Each bitmap passed to process comes back as a new square ARGB bitmap whose side is the source's
 * shorter side. It is painted through a shader as a filled circle, so the corners stay transparent
 * and the middle of the source fills the circle.
 */
package com.velvara.property.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 圆形头像: crops a loaded picture to a centred circle before it is shown.
 */
public class ImagePostProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader by half the surplus on each axis so the square window is centred. For
        // example, a 300x200 source gives size 200 and an offset of (-50, 0).
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        // Anti-aliasing smooths the circle's edge. Radius and centre are both size/2, so the
        // circle touches all four sides of the square.
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        return circle;
    }
}
