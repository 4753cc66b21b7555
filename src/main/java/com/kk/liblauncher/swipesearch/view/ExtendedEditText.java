package com.kk.liblauncher.swipesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The search field: tells its listener of the Back key while the keyboard is up.
 */
public class ExtendedEditText extends EditText {
   /** Back pressed in the field; true when handled. */
   public interface OnBackKeyListener {
      boolean onBackKey();
   }

   private OnBackKeyListener listener;

   public ExtendedEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setListener(OnBackKeyListener listener) {
      this.listener = listener;
   }

   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      // onKeyPreIme sees Back before the keyboard uses it to close itself. Only the key-up reaches
      // the listener; key-down goes to the default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
         return listener.onBackKey();
      }
      return super.onKeyPreIme(keyCode, event);
   }
}
