// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library): attached to an activity's
// window (or content), it lies over it; showing a menu shows the menu view at its side (LEFT: the menu on the
// left; RIGHT: on the right; LEFT_RIGHT: menu left, secondary menu right) over the dimmed screen, and showing
// the content hides it again. A tap beside the open menu shows the content. The opened/closed listeners are
// called as a menu opens or closes. Menus open only through calls, not by swiping.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Unlike the SlidingMenu library, where the content slides aside with an animation to uncover a
 * menu lying behind it, this stub puts the menu over the content, switches visibility at once, and
 * calls the opened and closed listeners straight away from showMenu, showSecondaryMenu or
 * showContent.
 */
public class SlidingMenu extends RelativeLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int LEFT_RIGHT = 2;

    /**
     * The library declares RIGHT public, but this stub keeps it private, so callers can pick
     * right-side mode only by passing its value 1 to setMode.
     */
    private static final int RIGHT = 1;
    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;
    private static final int DIM_COLOR = 0x66000000;

    private int mode = LEFT;
    private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private Drawable shadow;
    private int shadowWidth;
    private View menu;
    private View secondaryMenu;
    private int showing = SHOWING_CONTENT;
    private boolean downOutsideMenu;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        setBackgroundColor(DIM_COLOR);
        setVisibility(GONE);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup host = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        host.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(menu, menuParams(mode == RIGHT));
        menu.setVisibility(showing == SHOWING_MENU ? VISIBLE : GONE);
    }

    public void setSecondaryMenu(int res) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(secondaryMenu, menuParams(true));
        secondaryMenu.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : GONE);
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
        if (menu != null) {
            menu.setLayoutParams(menuParams(mode == RIGHT));
        }
    }

    public void setTouchModeAbove(int touchMode) {
        // Menus open only through calls here, so there is no touch mode to keep.
    }

    public void setBehindWidthRes(int res) {
        behindWidth = getResources().getDimensionPixelSize(res);
        if (menu != null) {
            menu.setLayoutParams(menuParams(mode == RIGHT));
        }
        if (secondaryMenu != null) {
            secondaryMenu.setLayoutParams(menuParams(true));
        }
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setSlidingEnabled(boolean enabled) {
        // Menus open only through calls here, so there is no sliding to switch.
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing == SHOWING_MENU;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SHOWING_SECONDARY;
    }

    public void showContent() {
        show(SHOWING_CONTENT);
    }

    public void showMenu() {
        if (menu != null) {
            show(SHOWING_MENU);
        }
    }

    public void showSecondaryMenu() {
        if (secondaryMenu != null) {
            show(SHOWING_SECONDARY);
        }
    }

    private void show(int target) {
        if (showing == target) {
            return;
        }
        showing = target;
        if (menu != null) {
            menu.setVisibility(target == SHOWING_MENU ? VISIBLE : GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(target == SHOWING_SECONDARY ? VISIBLE : GONE);
        }
        setVisibility(target == SHOWING_CONTENT ? GONE : VISIBLE);
        if (target == SHOWING_CONTENT) {
            if (closedListener != null) {
                closedListener.onClosed();
            }
        } else if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    private RelativeLayout.LayoutParams menuParams(boolean right) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(right ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        return params;
    }

    private View shownMenu() {
        if (showing == SHOWING_MENU) {
            return menu;
        }
        if (showing == SHOWING_SECONDARY) {
            return secondaryMenu;
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View shown = shownMenu();
        if (shadow != null && shadowWidth > 0 && shown != null) {
            // The shadow lies along the menu's inner edge, on the menu's side.
            boolean right = shown == secondaryMenu || mode == RIGHT;
            int edge = right ? shown.getLeft() : shown.getRight();
            if (right) {
                shadow.setBounds(edge, shown.getTop(), edge + shadowWidth, shown.getBottom());
            } else {
                shadow.setBounds(edge - shadowWidth, shown.getTop(), edge, shown.getBottom());
            }
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View shown = shownMenu();
        boolean inside = shown != null && event.getX() >= shown.getLeft() && event.getX() < shown.getRight()
                && event.getY() >= shown.getTop() && event.getY() < shown.getBottom();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOutsideMenu = !inside;
                break;
            case MotionEvent.ACTION_UP:
                if (downOutsideMenu && !inside) {
                    showContent();
                }
                downOutsideMenu = false;
                break;
            default:
                break;
        }
        // Touches stop here while a menu shows, so the screen beneath stays still.
        return true;
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
