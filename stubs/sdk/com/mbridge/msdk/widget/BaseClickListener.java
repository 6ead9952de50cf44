// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.widget;

import android.view.View;

/** A click listener whose clicks go to handleClick. */
public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    protected abstract void handleClick(View v);
}
