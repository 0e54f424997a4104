/*
 * Subclasses must implement onSuccess. onFailed does nothing by default, so failures go unhandled
 * unless a subclass overrides it.
 */
package com.elvano.sdk.platform.module.base.sendcode;

/**
 * SendCodeManager / RegistManager 请求的结果
 */
public abstract class OnRequestListener<T> {

    public abstract void onSuccess(T data);

    /**
     * @param code
     *            服务器状态码, 没有回复时为 9
     */
    public void onFailed(int code) {

    }
}
