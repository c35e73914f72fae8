/*
 * Handles the positive button of the update dialog by opening a package through
 * AppDataCleaner.openPackage. It opens the new package named in the UpdateResult when
 * DialogFactory found one, and this app's own package otherwise.
 */
package net.quavitix.android.xmlparser.dialog;

import android.content.Context;
import android.content.DialogInterface;

import net.quavitix.android.xmlparser.util.AppDataCleaner;
import net.quavitix.android.xmlparser.update.UpdateResult;

final class DialogClickListener implements DialogInterface.OnClickListener {
  final boolean useNewPackage;
  final UpdateResult result;
  final Context context;

  DialogClickListener(boolean useNewPackage, UpdateResult result, Context context) {
    this.useNewPackage = useNewPackage;
    this.result = result;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // useNewPackage is fixed when the dialog is built, so the choice does not re-check the
    // result's name.
    String packageName = useNewPackage ? result.getNewPackageName() : context.getPackageName();
    AppDataCleaner.openPackage(context, packageName);
  }
}
