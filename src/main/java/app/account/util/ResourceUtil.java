package app.account.util;

import android.content.Context;

public class ResourceUtil {
    /**
     * Looks a resource up by its "R.type.name" form, for example "R.layout.ml_tt_login". An
     * unknown name gives 0.
     */
    public static int getResId(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
