/*
 * Result callback: onSuccess carries an untyped payload and onFailure a reason text.
 */
package com.zk.chameleon.interfaces;

public interface UnionCallBack {

    void onSuccess(Object object);

    void onFailure(String issue);
}
