package core;

import android.webkit.ValueCallback;

import ir.prilator.app.MainActivity;

/** Answers of evaluateJavascript calls; kind 0 is the location push. */
public final class ScriptCallback implements ValueCallback<String> {
    public final int kind;
    public final MainActivity activity;

    public ScriptCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        // "false" means the page has no BFAppLocated yet; PageClient pushes the location again
        // after the next page finishes, so the answer needs no action here.
    }
}
