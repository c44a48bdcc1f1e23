/*
 * Click callback that receives the clicked view and its position.
 */
package com.quatador.cloudplay.model;

import android.view.View;

public interface RecyclerItemClickListner {
    void onClickItem(View v, int position);
}
