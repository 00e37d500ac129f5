// Stand-in for the YinSheng (银盛) pay plugin's IActionCallBack: receives the pay outcome, a String
// "success", "fail" or "cancel".
package com.evvetia.android.app.merchant;

public interface IActionCallBack {
    void callBack(Object result);
}
