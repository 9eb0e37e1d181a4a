// Stand-in for ImmersionBar's (com.gyf.barlibrary) keyboard listener: told when the soft keyboard opens or closes.
package com.gyf.barlibrary;

public interface OnKeyboardListener {

    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
