// Stand-in for android-gif-drawable's GifDrawable (stubs/): the served library decodes GIFs in an
// Android native library that cannot load on the JVM host, so this shows the GIF's first frame
// and reports the end of one loop to the animation listeners.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, BitmapFactory.decodeResource(res, id));
        if (getBitmap() == null) {
            throw new IOException("Not a GIF: " + res.getResourceName(id));
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAnimationCompleted(0));
    }
}
