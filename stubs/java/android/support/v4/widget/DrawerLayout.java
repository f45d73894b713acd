/*
 * Stand-in for the support library's DrawerLayout: a frame whose child with layout_gravity
 * "start" is the drawer, hidden until it is opened.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findDrawer().setVisibility(GONE);
    }

    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity != -1 && (gravity & Gravity.START) == Gravity.START) {
                return child;
            }
        }
        throw new IllegalStateException("No drawer with layout_gravity start");
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * The gravity argument is ignored here, and only a start-gravity child counts as the drawer;
     * the library checks the drawer at the given gravity.
     */
    public boolean isDrawerOpen(int gravity) {
        return findDrawer().getVisibility() == VISIBLE;
    }

    /**
     * Opening is instant and notifies listeners at once, whereas the library slides the drawer and
     * reports it open when the slide ends.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer();
        drawer.setVisibility(VISIBLE);
        for (DrawerListener listener : listeners) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer();
        drawer.setVisibility(GONE);
        for (DrawerListener listener : listeners) {
            listener.onDrawerClosed(drawer);
        }
    }
}
