// Replacement for the commonsurport library's ResUtil: a view id looked up by its name.
package com.obnerel.commonsurport.resource;

import android.content.Context;

public class ResUtil {

	public static int getId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}
}
