/*
 * Callback contract for item deletion and view clicks, by list position.
 */
package com.norvodex.preshithacmi.activity;

import android.view.View;

public interface AdapterCommunication {

    void onItemDelete(int pos);

    void onViewClicked(View v, Object obj, int pos);

}
