/*
 * Builds a cancelable AlertDialog that shows the UpdateResult's message. A non-empty new package
 * name switches the title to promotion_tips; otherwise the title is promotion_update.
 */
package net.quavitix.android.xmlparser.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import net.quavitix.android.xmlparser.update.UpdateResult;
import net.quavitix.promotionsdk.R;

public class DialogFactory {

  public static AlertDialog createDialog(Context context, UpdateResult result) {
    // TextUtils.isEmpty treats null and empty names alike, so both count as no new package.
    boolean useNewPackage = !TextUtils.isEmpty(result.getNewPackageName());

    // Cancel gets a null listener, so pressing it only dismisses the dialog.
    return new AlertDialog.Builder(context).setCancelable(true)
        .setTitle(useNewPackage ? R.string.promotion_tips : R.string.promotion_update)
        .setMessage(result.getMessage())
        .setPositiveButton(android.R.string.ok, new DialogClickListener(useNewPackage, result, context))
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }
}
