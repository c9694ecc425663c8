package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.emoji2.text.n_2;
import androidx.emoji2.text.o_2;

import ir.prilator.app.MainActivity;

import java.util.Locale;

public final class AppUtils {
    private AppUtils() {}

    /** http(s) on one of the shop's own hosts. */
    public static boolean isTrustedUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        return (scheme.equals("http") || scheme.equals("https")) && MainActivity.Companion.getOWN_HOSTS().contains(host);
    }

    /** The emoji font config of the first installed font provider, or null when there is none. */
    public static o_2 createEmojiConfig(Context ctx) {
        for (ResolveInfo info : ctx.getPackageManager().queryIntentContentProviders(
                new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo != null) return new o_2(new n_2(ctx, info.providerInfo.authority));
        }
        return null;
    }
}
