// Stand-in for cocos2d-x's Java library (the game engine is not in this repository): a plain
// Activity. The GL thread is not modelled, so runOnGLThread runs the task at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
