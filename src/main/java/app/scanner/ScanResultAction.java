/*
 * When invoked, wraps the scanned content string in a ContentState.ContentValue and hands it to
 * CameraScannerFragment.deliverResult, which forwards it to the fragment's processor.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.scan.ContentState;

public final class ScanResultAction extends Lambda
        implements Function0 {
    public final CameraScannerFragment fragment;
    public final String content;

    @Override
    public Object invoke() {
        CameraScannerFragment.deliverResult(this.fragment, new ContentState.ContentValue(this.content));
        return Unit.INSTANCE;
    }

    public ScanResultAction(CameraScannerFragment cameraScannerFragment, String content) {
        super(0);
        this.fragment = cameraScannerFragment;
        this.content = content;
    }
}
