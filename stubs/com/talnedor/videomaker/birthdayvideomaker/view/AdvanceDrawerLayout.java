// Stand-in for the Drawer-Behavior library's AdvanceDrawerLayout (com.infideap.drawerbehavior,
// JitPack only, not served here), under the name the video maker imports it by: a DrawerLayout
// whose content, for a drawer given a custom behavior, shrinks and moves aside as that drawer
// opens, with its corners rounded by the radius set for the drawer's side.
package com.talnedor.videomaker.birthdayvideomaker.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class AdvanceDrawerLayout extends DrawerLayout {
    /** How much smaller the content gets with the drawer fully open. */
    static final float SCALE = 0.2f;

    /**
     * A single side and radius are kept, so a call for a second gravity moves the effect there,
     * unlike the library, which keeps settings for each gravity.
     */
    private int customGravity = Gravity.NO_GRAVITY;
    private float cornerRadius;
    private float slide;

    public AdvanceDrawerLayout(Context context) {
        this(context, null);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (GravityCompat.getAbsoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity,
                        getLayoutDirection()) == GravityCompat.getAbsoluteGravity(customGravity, getLayoutDirection())) {
                    slide = slideOffset;
                    moveContent(drawerView);
                }
            }
        });
    }

    /** The drawer at this side moves the content aside as it opens. */
    public void enableCustomBehavior(int gravity) {
        customGravity = gravity;
    }

    /** The content's corner radius, in pixels, while the drawer at this side is open. */
    public void setCornerRadius(int gravity, float radius) {
        customGravity = gravity;
        cornerRadius = radius;
    }

    private void moveContent(View drawerView) {
        View content = getChildAt(0);
        float scale = 1f - SCALE * slide;
        content.setScaleX(scale);
        content.setScaleY(scale);
        int side = drawerView.getLeft() < getWidth() / 2 ? 1 : -1;
        content.setTranslationX(side * drawerView.getWidth() * slide);
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius * slide);
            }
        });
        content.setClipToOutline(slide > 0);
    }
}
