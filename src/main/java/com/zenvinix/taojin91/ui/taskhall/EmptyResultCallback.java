/*
 * Response listener that keeps a reference to the offer-wall page but ignores both outcomes, so a
 * request sent with it has no visible effect.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.storage.ResponseListener;

final class EmptyResultCallback implements ResponseListener {
     final OfferwallIntroWeb web;

     EmptyResultCallback(OfferwallIntroWeb web) {
         super();
         this.web = web;
     }

     @Override
     public final void onError(int code) {
     }

     @Override
     public final void onSuccess(Object result) {
     }
 }
