/*
 * A generic base callback whose error handler does nothing, so failed requests pass silently.
 */
package com.valneto.lanbuff.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public abstract class BaseCallback<T> extends Callback
{
    @Override
    public void onError(Call call, Exception e, int id)
    {


    }
}
