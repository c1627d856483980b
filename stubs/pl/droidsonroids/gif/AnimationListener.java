// Stand-in for android-gif-drawable's AnimationListener (stubs/, see GifDrawable).
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
