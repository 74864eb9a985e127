/*
 * Adapts a Kotlin Function0 into a Runnable so that it can be handed to code that expects one, and
 * each run() invokes the function once. The id given at construction does not change what gets
 * invoked. It only decides which fragment class's static field is read first and which label
 * string is passed to d_2.e before the call.
 */
package app.scanner;

import kotlin.jvm.functions.Function0;

import q0.d_2;

import app.overlay.WebContainerFragment;

public final class ActionRunnable implements Runnable {
    public final int $r8$classId;
    public final Function0 action;

    public ActionRunnable(Function0 supplier, int i) {
        this.$r8$classId = i;
        this.action = supplier;
    }

    @Override
    public final void run() {
        Function0 supplier = this.action;
        // Ids 0 and 1 differ only in the static field read before invoking, and id 1 reads none.
        switch (this.$r8$classId) {
            case 0:
                // reading the static field makes sure the fragment class is initialized
                int fragmentClinit = CameraScannerFragment.$r8$clinit;
                d_2.e(supplier, "$tmp0");
                supplier.invoke();
                return;
            case 1:
                d_2.e(supplier, "$tmp0");
                supplier.invoke();
                return;
            default:
                // Every id other than 0 and 1 lands here, so an unexpected id still invokes the
                // function after touching the overlay fragment's static field.
                int overlayClinit = WebContainerFragment.$r8$clinit;
                d_2.e(supplier, "$action");
                supplier.invoke();
                return;
        }
    }
}
