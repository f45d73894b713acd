/*
 * Stand-in for the support library's LinearLayoutManager: RecyclerView's column is always
 * vertical, so it holds nothing.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
