/*
 * Stand-in for WeChat's request base class (not rebuilt here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
