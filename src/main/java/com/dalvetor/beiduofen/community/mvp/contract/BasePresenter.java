/*
 * An empty marker interface that presenter contracts extend, declaring no methods.
 */
package com.dalvetor.beiduofen.community.mvp.contract;

public interface BasePresenter {
}
