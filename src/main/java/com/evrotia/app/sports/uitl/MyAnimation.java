/*
 * Runs a two-stage turn on a ViewFlipper. applyRotation turns it from 0 to 90 degrees;
 * DisplayNextView catches the end of that stage and posts SwapViews, which turns it from -90 back
 * to 0. Both stages pivot on half of the values from CommonUtil.GetW and GetH and last 500 ms.
 * When a WebApi was given and the position is 3, DoAfterToggle runs once the second stage has
 * started.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.WebApi;

/***
 * 
 * 
 * 扭转动画执行类
 */
public class MyAnimation {

    private Context context;
    private ViewFlipper IndexVf = null;
    private WebApi webapi = null;

    public MyAnimation(Context mcontext, ViewFlipper mIndexVf) {
        context = mcontext;
        IndexVf = mIndexVf;
    }

    public MyAnimation(Context mcontext, ViewFlipper mIndexVf, WebApi mwebapi) {
        context = mcontext;
        IndexVf = mIndexVf;
        webapi = mwebapi;
    }

    public void applyRotation(int position) {
        // Find the center of the screen
        final float centerX = CommonUtil.GetW(context) / 2.0f;
        final float centerY = CommonUtil.GetH(context) / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, true);
        rotation.setDuration(500);
        // Fill-after holds the flipper at the first stage's end angle until the second stage
        // replaces the animation. Without it the view would jump back to 0 before turning in from
        // -90.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        if (IndexVf != null) {
            IndexVf.startAnimation(rotation);
        }
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            if (IndexVf != null) {
                // Posting defers the second stage until after this callback returns, instead of
                // starting a new animation from inside the listener of the one that is ending.
                IndexVf.post(new SwapViews(mPosition));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }

    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        @Override
        public void run() {
            final float centerX = CommonUtil.GetW(context) / 2.0f;
            final float centerY = CommonUtil.GetH(context) / 2.0f;
            Rotate3dAnimation rotation;

            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, true);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            if (IndexVf != null) {
                IndexVf.startAnimation(rotation);
            }
            // 切换到位置3时加载数据
            if (webapi != null && mPosition == 3) {
                // Only position 3 triggers the load, and only after the three-argument
                // constructor, since webapi stays null otherwise.
                webapi.DoAfterToggle();
            }
        }
    }
}
